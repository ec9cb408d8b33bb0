/*
 * Shows a SettingFragment as the whole screen of this activity, with no layout file of its own.
 */
package com.alvilia.watchguard.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.alvilia.watchguard.ui.fragments.SettingFragment;

//class for the settings pages
public class SettingActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new SettingFragment();
        // The fragment goes into the window's root content view; replace swaps out any fragment
        // already there, such as one the system restores when the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

}
