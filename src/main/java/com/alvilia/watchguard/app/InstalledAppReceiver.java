/*
 * Handles package broadcasts by taking the package name from the intent's data URI. On a fresh
 * install of another app, while the auto-add setting is on, it adds that package to the watched
 * list in Data. Reinstalls and removals change nothing.
 */
package com.alvilia.watchguard.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvilia.watchguard.data.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstalledAppReceiver extends BroadcastReceiver {
    private static final Logger FileLOG = LoggerFactory.getLogger(InstalledAppReceiver.class);

    Context context;
    Intent intent;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        String packageName = getInstalledApp();

        Bundle bundle = intent.getExtras();
        // Updates also arrive as ACTION_PACKAGE_ADDED with EXTRA_REPLACING true; excluding them
        // means only first installs are added.
        boolean isUpdate = bundle.containsKey(Intent.EXTRA_REPLACING) && bundle.getBoolean(Intent.EXTRA_REPLACING);
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                && !(packageName.equals(context.getPackageName()))
                && !isUpdate
                && Data.instence().getAutoAddNewInstalled()) {
            FileLOG.info("add: " + packageName);
            Data.instence().addApp(packageName);
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
        }
    }

    String getInstalledApp() {
        // For a data URI such as package:com.example.game, this yields com.example.game.
        return intent.getData().getEncodedSchemeSpecificPart();
    }
}
