/*
 * Lets the user pick apps to monitor. The confirm button reads the checked names from the embedded
 * list fragment and adds each one to the shared Data store, and both buttons then close the
 * screen.
 */
package com.alvilia.watchguard.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.ui.fragments.AppsListFragment;

/**
 * Hosts the apps picker: OK adds the checked apps to the monitored ones.
 */
public class AddAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_apps);

        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is looked up at click time, so the selection is whatever is checked
                // when OK is pressed.
                AppsListFragment appsList = (AppsListFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.apps_list_fragment);
                for (String name : appsList.getSelectedApps()) {
                    Data.instence().addApp(name);
                }
                finish();
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without touching Data.
                finish();
            }
        });
    }
}
