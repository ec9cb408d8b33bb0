/*
 * Provides a lazily created, process-wide holder for one Login instance, plus a static helper that
 * opens the system usage-access settings screen. The holder captures the application base context
 * when it is first created.
 */
package com.alvilia.watchguard.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.app.App;

public class Helpers {

    private static Helpers instence = null;
    private Context context;
    private Login login;

    /**
     * The unsynchronized check skips locking once the instance exists. getSync repeats the check
     * under the class lock so that concurrent first callers get a single instance.
     */
    public static Helpers instence() {
        if (instence == null) {

            instence = getSync();

        }
        return instence;
    }

    private synchronized static Helpers getSync() {
        if (instence == null) {
            instence = new Helpers();
        }
        return instence;
    }

    private Helpers() {
        context = App.get().getBaseContext();
        login = new Login();
    }

    public Login getLogin() {
        return login;
    }

    /**
     * Returns true when the settings activity was started. If no activity handles the intent, it
     * shows an alert built from string resources and returns false.
     */
    public static boolean openSystemUsageStatics(Activity context) {
        boolean isDialogBoxOpenned = false;

        try {
            Intent settingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            context.startActivity(settingsIntent);
            isDialogBoxOpenned = true;
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(Strings.fromRecources(R.string.dialog_unable_open_usage_setting_title));
            alertDialogBuilder.setMessage(Strings.fromRecources(R.string.dialog_unable_open_usage_setting_message));
            alertDialogBuilder.show();
        }
        return isDialogBoxOpenned;
    }

}
