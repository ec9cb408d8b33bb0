/*
 * Exercises the preference screen's settings fragment. Each checkbox writes through to the Data
 * store and updates its summary, and the settings tab follows the guard image on the status tab
 * while it is attached. The password dialog stores an MD5 hash of the digits, and the time picker
 * stores the daily reset time. The fragment is read from the activity's content frame, and dialogs
 * are read from the Robolectric shadows after idling, so posted clicks have run first.
 */
package com.alvilia.watchguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.widget.EditText;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.Hash;
import com.alvilia.watchguard.ui.activities.MainActivity;
import com.alvilia.watchguard.ui.activities.SettingActivity;
import com.alvilia.watchguard.ui.fragments.SettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

public class SettingsTest extends AppTest {

    /**
     * The fragment is expected in android.R.id.content; if it is hosted anywhere else the lookup
     * gives null or the cast fails.
     */
    private SettingFragment settings() {
        return (SettingFragment) start(SettingActivity.class).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Clicks a checkbox once, then compares its checked state with the getter passed in and its
     * summary with the expected text; the key is the assertion message, so a failure names the
     * preference.
     */
    private void assertToggles(SettingFragment settings, String key, Callable<Boolean> stored, String summary) throws Exception {
        Preference preference = settings.findPreference(key);
        preference.performClick();
        assertEquals(key, ((CheckBoxPreference) preference).isChecked(), stored.call());
        assertEquals(key, summary, preference.getSummary());
    }

    @Test
    public void eachCheckboxStoresItsValueAndShowsItInTheSummary() throws Exception {
        SettingFragment settings = settings();
        final Data data = Data.instence();
        // One click flips each value; auto add starts on, so its click turns it off, as the last
        // assertion confirms.
        assertToggles(settings, "enable_all", data::getenableAll, "Guard is on");
        assertToggles(settings, "debug_mode", data::getDebugMode, "debug mode on");
        assertToggles(settings, "is_adaptive_time_limit", data::getIsAdptiveDailyLimit, "Each weekday has its own limit");
        assertToggles(settings, "enable_auto_add_new_install", data::getAutoAddNewInstalled, "New installs are not monitored");
        assertFalse(data.getAutoAddNewInstalled());

        // This entry stores nothing and only opens the system usage access screen.
        settings.findPreference("open_system_usage_access").performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted());
    }

    @Test
    public void theSettingsTabFollowsTheGuardOfTheStatusTab() {
        Data.instence().setFirstRun(false);
        MainActivity main = start(MainActivity.class);
        // The pager's first item is taken as the settings tab.
        SettingFragment settings = (SettingFragment) ((android.support.v4.app.FragmentPagerAdapter)
                ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        // A click on the guard image of the status tab must reach the store, the checkbox and its
        // summary.
        main.findViewById(R.id.enable_guard).performClick();
        assertTrue(Data.instence().getenableAll());
        assertTrue(((CheckBoxPreference) settings.findPreference("enable_all")).isChecked());
        assertEquals("Guard is on", settings.findPreference("enable_all").getSummary());

        // Once the fragment is detached, a change in the store no longer reaches the checkbox,
        // which keeps its old checked state.
        main.getSupportFragmentManager().beginTransaction().detach(settings).commitNow();
        Data.instence().setenableAll(false);
        assertTrue(((CheckBoxPreference) settings.findPreference("enable_all")).isChecked());
    }

    private AlertDialog openPasswordDialog(SettingFragment settings) {
        settings.findPreference("enable_password").performClick();
        // Idling lets the dialog posted by the click show before it is read.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void thePasswordDialogStoresTheDigitsAsMd5() {
        SettingFragment settings = settings();
        AlertDialog dialog = openPasswordDialog(settings);
        // OK with an empty field shows a toast and keeps the dialog open, and the password stays
        // off.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Minimum length is one digit", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(Data.instence().getEnablePassword());

        ((EditText) shadowOf(dialog).getView()).setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Data.instence().getEnablePassword());
        // The helper and a fixed literal are both checked, so any change in how Hash builds its
        // digest fails here.
        assertEquals(Hash.computeMD5Hash("4321"), Data.instence().getPasswordHash());
        assertEquals("d9839ea1d5276e7ace95dddd2ac8b1f5", Data.instence().getPasswordHash());
        assertEquals("Password is on", settings.findPreference("enable_password").getSummary());
    }

    @Test
    public void cancellingThePasswordDialogTurnsThePasswordOff() {
        SettingFragment settings = settings();
        // Cancel turns the password off and unchecks the box rather than leaving it half set.
        openPasswordDialog(settings).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(Data.instence().getEnablePassword());
        assertFalse(((CheckBoxPreference) settings.findPreference("enable_password")).isChecked());
        assertEquals("Password is off", settings.findPreference("enable_password").getSummary());
    }

    @Test
    public void theDayResetTimeIsStoredAndShown() {
        SettingFragment settings = settings();
        settings.findPreference("day_time_reset").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7:30 is picked and confirmed; the stored value is in millis and is read back through a
        // Calendar in the default zone to get the hour and minute.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Calendar reset = Calendar.getInstance();
        reset.setTimeInMillis(Data.instence().getDayTimeReset());
        assertEquals(7, reset.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, reset.get(Calendar.MINUTE));
        // The next reset must lie in the future whatever the current time of day, and the summary
        // pads the hour to two digits.
        assertTrue(Data.instence().getNextDayTimeReset() > System.currentTimeMillis());
        assertEquals("07:30", settings.findPreference("day_time_reset").getSummary());
    }
}
