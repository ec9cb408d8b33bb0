package com.alvilia.watchguard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.service.MonitorService;
import com.alvilia.watchguard.ui.activities.LoginActivity;
import com.alvilia.watchguard.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class StartTest extends AppTest {

    @Test
    public void startingTheAppStartsTheServiceTheAlarmAndTheMainScreen() {
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertEquals(PingAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(LoginActivity.class, launch).setup().get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());

        MainActivity main = start(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Settings", tabs.getTabAt(0).getText());
        assertEquals("Status", tabs.getTabAt(1).getText());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
