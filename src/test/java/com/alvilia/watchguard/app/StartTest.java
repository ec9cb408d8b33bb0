/*
 * Checks what a cold start leaves behind and how login state follows the app's visibility. App has
 * already run its start-up before each test, so the started service, the alarm and the log line
 * are there without any call.
 */
package com.alvilia.watchguard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.Helpers;
import com.alvilia.watchguard.service.MonitorService;
import com.alvilia.watchguard.ui.activities.HelpActivity;
import com.alvilia.watchguard.ui.activities.LoginActivity;
import com.alvilia.watchguard.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

public class StartTest extends AppTest {

    @Test
    public void startingTheAppStartsTheServiceTheAlarmAndTheMainScreen() {
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
        // ELAPSED_REALTIME counts from boot and does not wake the device.
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // The alarm's PendingIntent targets the PingAlarm receiver.
        assertEquals(PingAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // LoginActivity finishes during setup; nextStarted then reads the MainActivity start it
        // made.
        assertTrue(Robolectric.buildActivity(LoginActivity.class, launch).setup().get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());

        MainActivity main = start(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Settings", tabs.getTabAt(0).getText());
        assertEquals("Status", tabs.getTabAt(1).getText());
        // Item 1 is the Status tab, so the main screen opens on status rather than settings.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void leavingTheAppLogsOutButHandingOverDoesNot() {
        Data.instence().setEnablePassword(true);
        Helpers.instence().getLogin().login();
        // Both activities are started before either stops, as when one screen hands over to
        // another. Stopping main still leaves help started, so the login must hold; only help's
        // stop leaves no started activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
        main.pause().stop();
        assertTrue(Helpers.instence().getLogin().isLogin());

        help.pause().stop();
        assertFalse(Helpers.instence().getLogin().isLogin());
    }

    @Test
    public void fileLogLinesLandInTheExternalFilesFolder() throws Exception {
        File log = new File(app.getExternalFilesDir(null), "watchguard.log");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The file's text is the failure message, so a failing run shows what was logged.
        assertTrue(text, text.contains("StartupHelper - register pingAlarm"));
    }
}
