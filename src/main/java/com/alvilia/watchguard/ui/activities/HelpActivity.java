/*
 * Shows the help layout and nothing else; it has no state or listeners of its own.
 */
package com.alvilia.watchguard.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alvilia.watchguard.R;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
