package com.alvilia.watchguard.ui.activities;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.Helpers;
import com.alvilia.watchguard.helpers.Strings;
import com.alvilia.watchguard.preference.CustPreference;
import com.alvilia.watchguard.ui.fragments.SettingFragment;
import com.alvilia.watchguard.ui.fragments.StatusFullFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity{

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    CustPreference.CustPreferenceChangeCompleteListener enableAllReg;

    private ViewGroup adContainer;// ad mobile frame layout (adapt mobile ad to the window).
    private AdView mAdView; //ad mobile view.

    /**
     * this function run the first time the app install on the mobile.
     * is use to notify the user of the app settings.
     */
    public void firstRun() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // set message
        dialogBuilder.setMessage(Strings.fromRecources(R.string.dialog_first_use_welcome_message));
        // set title
        dialogBuilder.setTitle(Strings.fromRecources(R.string.dialog_first_use_welcome_title));
        dialogBuilder.setIcon(R.drawable.watch_setting);

        // show it
        dialogBuilder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //Initializing the toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        viewPager.setCurrentItem(1);
        setupViewPagerForEnableAction(viewPager);

        //Initializing the tablayout
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        //prepare the Ad Mod

        adContainer = findViewById(R.id.ad_container);

        loadAdMod();

        registerEnableAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ask the user to enable the usage permission if it is missing.
        if (!isUsagePremissionActiviate()) {
            openUsageSettingsDialog();
        }

        if (Data.instence().getFirstRun()){
            Data.instence().setFirstRun(false);
            firstRun();

        }

        if (!Helpers.instence().getLogin().isLogin()) {
            startLoginActivity();
            finish();
        }

    }

    public void startLoginActivity(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    //release the listener of enable preference.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEnableAll();
    }

    /***
     * method for adding the fragments to the viewpager
     * @param viewPager the pager to fill.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SettingFragment(), Strings.fromRecources(R.string.fragment_setting_name));
        adapter.addFragment(new StatusFullFragment(), Strings.fromRecources(R.string.fragment_status_name));

        viewPager.setAdapter(adapter);
    }



    public void setupViewPagerForEnableAction(ViewPager viewPager){

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                invalidateOptionsMenu();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    public void registerEnableAll(){
        enableAllReg = Data.instence().registerEnableAll(new CustPreference.CustPreferenceChangeCompleteListener() {
            @Override
            public void callback(CustPreference custPreference) {
                MainActivity.this.invalidateOptionsMenu();
            }
        });
    }
    public void unRegisterEnableAll(){
        Data.instence().unRegisterEnableAll(this.enableAllReg);
    }
    /***
     * sub-class which uses to manage the fragments of the viewpager
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId()==R.id.action_help){
            openHelpActivity(null);

        }
        return super.onOptionsItemSelected(item);
    }
    // function to set the enable all service, and display a toast to the user.
    private void chengeEnableAll(){
        Data.instence().setenableAll(!Data.instence().getenableAll());
        Log.d("MainActivity", "setEnableAll: " + Data.instence().getenableAll());
        if (Data.instence().getenableAll()){
            Toast.makeText(this, Strings.fromRecources(R.string.pref_summary_enabale_all_enabale), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this, Strings.fromRecources(R.string.pref_summary_enabale_all_disable), Toast.LENGTH_SHORT).show();
        }
    }
    private void openPasswordActivity(){
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("packgeName", "com.example.findmycar");
        startActivityForResult(intent, 222);
    }
    // open the help activity.
    private void openHelpActivity(String sectionName){
        Intent intent = new Intent(this, HelpActivity.class);

        if (sectionName!=null){
            intent.putExtra("sectionName", "last");
        }
        startActivity(intent);

    }

    //This method will check if the usage stats permission is granted to the app
    boolean isUsagePremissionActiviate(){
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);

            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }catch (IllegalArgumentException e){
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            // set message
            dialogBuilder.setTitle(Strings.fromRecources(R.string.dialog_unable_open_usage_setting_title));
            dialogBuilder.setMessage(Strings.fromRecources(R.string.dialog_unable_open_usage_setting_message));


            // show it
            dialogBuilder.show();
        }
        return false;
    }
    /* we use this function to inform the user that we acres to the usage status that need to be enabeld
    *
    * */
    public void openUsageSettingsDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // set message
        dialogBuilder.setMessage(Strings.fromRecources(R.string.dialog_enable_usage_status_message));
        // set title
        dialogBuilder.setTitle(Strings.fromRecources(R.string.dialog_enable_usage_status_title));
        dialogBuilder.setNegativeButton(Strings.fromRecources(R.string.dialog_enable_usage_status_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Helpers.openSystemUsageStatics(MainActivity.this);
            }
        });
        dialogBuilder.setIcon(R.drawable.watch_setting);
        dialogBuilder.setCancelable(false);
        // show it
        dialogBuilder.show();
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
}
