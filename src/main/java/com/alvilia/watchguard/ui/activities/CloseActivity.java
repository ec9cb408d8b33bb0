package com.alvilia.watchguard.ui.activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.helpers.Strings;

import java.util.List;

 //When the usage of blocked apps (StatusFullFragment list), over the value set in settings (SettingFragment), blocked app is forced to close and CloseActivity window is opened in priority in front of blocked apps (MonitorService).
public class CloseActivity extends AppCompatActivity implements View.OnClickListener {

    TextView closeButton; // button to close the CloseActivity windows.
    TextView titleText; // activity header, displayed in contant.
    String packageName; //package name of the blocked app that was closed
    private AdView mAdView; //ad mobile view.
    FrameLayout adContainer;// ad mobile frame layout (adapt mobile ad to the window).

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close);

        packageName = getIntent().getStringExtra("packgeName");
        closeButton = findViewById(R.id.close_btn);
        titleText = findViewById(R.id.title_text);
        adContainer = findViewById(R.id.ad_container);

        if (packageName!=null) {
            titleText.setText(Strings.fromRecources(R.string.activity_close_time_over));
        }else {
            titleText.setText(Strings.fromRecources(R.string.activity_close_time_status));
        }

        closeButton.setOnClickListener(this);

        loadAdMod();

    }

      /**
       * load ads mobile view and set ads unit id (frame layout view id).
       * set ad view to ad container.
       * set request ad on the mobile ad view.
       */
    void loadAdMod(){
        //creating a ad view.
        mAdView = new AdView(this);
        //setting the size of ad view.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        //setting the ad unit id.
        mAdView.setAdUnitId(Strings.fromRecources(R.string.banner_ad_unit_id));

        // creating layout params to space the ad view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //add rules to layout param to tel it on what position to set ad view on ad container.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        //setting layout param to ad view.
        mAdView.setLayoutParams(layoutParams);

        // adding ad view to ad container.
        adContainer.addView(mAdView);
        //Creating new ad request.
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        //building ad request.
        AdRequest adRequest = adBuilder.build();
        // start adview request.
        mAdView.loadAd(adRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_btn:
                closeAndReturn();
                break;
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

  // function to go to mobile home screen when close button is pressed.
    private void closeAndReturn(){
        Bundle conData = new Bundle();
        conData.putString("param_result", "Thanks Thanks");
        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        goToHome();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
    //Home view.
    private void goToHome(){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    // kill the background processes of the blocked package.
    private void killPackage(){
        Toast.makeText(this, "killing: "+packageName , Toast.LENGTH_SHORT).show();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        mActivityManager.killBackgroundProcesses(packageName);
    }

    public void killAll() {
        Toast.makeText(getBaseContext(), "close all", Toast.LENGTH_SHORT).show();

        PackageManager pm = getPackageManager();
        // Return a List of all packages that are installed on the device.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);



        for (ApplicationInfo packageInfo : packages) {
            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) continue;

            if(packageInfo.packageName.equals(getPackageName())) continue;
            Log.d("closeAll", packageInfo.packageName);

            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
    }

    @Override
    public void onBackPressed() {

        goToHome();

    }


}
