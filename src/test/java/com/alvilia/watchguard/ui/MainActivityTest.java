/*
 * Checks what the main activity shows first: the welcome dialog on the first run, the usage access
 * dialog when that app op is denied, the help menu entry, and the jump to login when a password is
 * on but nobody is logged in. State passes between steps through the Data singleton and the
 * Robolectric shadows.
 */
package com.alvilia.watchguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.provider.Settings;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.ui.activities.HelpActivity;
import com.alvilia.watchguard.ui.activities.LoginActivity;
import com.alvilia.watchguard.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void theWelcomeDialogShowsOnTheFirstRunOnly() {
        start(MainActivity.class);
        assertEquals("Welcome", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A second start must not add another dialog, so the shown dialogs still hold only the
        // first welcome.
        start(MainActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutUsageAccessTheDialogOpensTheSystemSettings() {
        // First run is turned off so the welcome dialog does not come first and the latest dialog
        // is the usage one.
        Data.instence().setFirstRun(false);
        // The ignored mode for usage stats is what makes the activity treat usage access as
        // missing.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        start(MainActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Usage access needed", shadowOf(dialog).getTitle().toString());
        // The negative button leads to the system settings; idling lets posted work run before the
        // started intent is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted());
    }

    @Test
    public void helpOpensTheHelpScreen() {
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_help);
        assertEquals(HelpActivity.class.getName(), nextStarted());

        HelpActivity help = start(HelpActivity.class);
        // The help text only has to appear somewhere in the view tree, not in one given view.
        assertTrue(texts(help.getWindow().getDecorView()).contains(help.getString(R.string.help_text)));
    }

    @Test
    public void withoutALoginTheMainScreenGoesToLogin() {
        // A password that is on with no login recorded makes the main activity finish and start
        // login instead.
        Data.instence().setEnablePassword(true);
        MainActivity main = start(MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }
}
