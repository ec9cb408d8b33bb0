/*
 * Drives MonitorService's check against faked usage. Each test sets GAME's usage today and the app
 * in front, runs a check and reads whether a CloseActivity was started. The last run is stamped as
 * now, so no running session counts until a test moves it back.
 */
package com.alvilia.watchguard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.DayCalender;
import com.alvilia.watchguard.helpers.UsageManger;
import com.alvilia.watchguard.ui.activities.CloseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MonitorServiceTest extends AppTest {
    private static final String GAME = "com.example.game";

    @Before
    public void guardAGame() {
        Data.instence().setenableAll(true);
        Data.instence().addApp(GAME);
        Data.instence().setServiceLastTime(System.currentTimeMillis());
    }

    private void inFront(String packageName) {
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(packageName, System.currentTimeMillis() - 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** A service whose ticks the test runs itself. */
    private MonitorService service() {
        MonitorService service = Robolectric.buildService(MonitorService.class).get();
        // The service is built but not created, so only the test's own handle() calls run, and the
        // test assigns the usage manager itself.
        service.usageManger = new UsageManger(service);
        return service;
    }

    private String blocked() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(CloseActivity.class.getName(), intent.getComponent().getClassName());
        // The block screen gets the package under the extra key spelled "packgeName"; the started
        // intent is consumed, so each block is read once.
        return intent.getStringExtra("packgeName");
    }

    @Test
    public void aTickBlocksAMonitoredAppPastTheLimit() throws Exception {
        usage(GAME, 31);
        inFront(GAME);
        ServiceController<MonitorService> controller = Robolectric.buildService(MonitorService.class).create();
        assertTrue(MonitorService.isServiceRunning);
        String blocked = null;
        // The created service checks on its own schedule, so the test polls up to 50 times at 100
        // ms, about 5 seconds. It destroys the service before asserting so the service stops even
        // when the assertion fails.
        for (int wait = 0; wait < 50 && blocked == null; wait++) {
            Thread.sleep(100);
            blocked = blocked();
        }
        controller.destroy();
        assertEquals(GAME, blocked);
    }

    @Test
    public void theRunningSessionCountsTowardsTheLimit() {
        usage(GAME, 29);
        inFront(GAME);
        MonitorService service = service();
        service.handle();
        // 29 reported minutes with no running session stay under the limit.
        assertNull(blocked());

        // Moving the last run 2 minutes back adds that session: 29 + 2 = 31 minutes, now over the
        // limit.
        Data.instence().setServiceLastTime(System.currentTimeMillis() - 2 * 60 * 1000);
        service.handle();
        assertEquals(GAME, blocked());
    }

    @Test
    public void nothingIsBlockedForOtherAppsOrWithTheGuardOff() {
        usage(GAME, 40);
        usage("com.example.mail", 40);
        inFront("com.example.mail");
        MonitorService service = service();
        service.handle();
        // Mail is not monitored, so its 40 minutes block nothing.
        assertNull(blocked());

        inFront(GAME);
        Data.instence().setenableAll(false);
        service.handle();
        // With the guard off, even the monitored game in front is let through.
        assertNull(blocked());
    }

    @Test
    public void extraTimeAndTodaysWeekdayLimitAreEnforced() {
        usage(GAME, 40);
        inFront(GAME);
        Data.instence().setExtraTime(15 * 60 * 1000);
        MonitorService service = service();
        service.handle();
        // 15 minutes of extra time keep 40 minutes of use within the allowance.
        assertNull(blocked());

        Map<String, Long> limits = new HashMap<>(Data.instence().getDailyLimit());
        limits.put(DayCalender.getDayInTheWeekKey(), 20 * 60 * 1000L);
        Data.instence().setDailyLimit(limits);
        Data.instence().setIsAdaptiveDailyLimit(true);
        // An adaptive 20-minute limit for today plus the 15 extra minutes gives 35 minutes, 2 100
        // 000 ms, which is below the 40 minutes used.
        assertEquals(35 * 60 * 1000, Data.instence().getTotalAllowedTime());
        service.handle();
        assertEquals(GAME, blocked());
    }

    @Test
    public void theDailyResetSnapshotsUsageAndClearsExtraTime() {
        usage(GAME, 40);
        Data.instence().setExtraTime(10 * 60 * 1000);
        Calendar resetTime = Calendar.getInstance();
        resetTime.set(2026, Calendar.JANUARY, 5, 4, 15, 0);
        Data.instence().setDayTimeReset(resetTime.getTimeInMillis());
        Data.instence().setNextDayTimeReset(System.currentTimeMillis() - 1000);

        MonitorService service = service();
        // The next reset lies in the past, so this check runs the daily reset: usage is copied
        // into the past daily apps, extra time is cleared and reported usage restarts from 0.
        service.handle();
        assertEquals(40 * 60 * 1000L, (long) Data.instence().getPastDailyApps().get(GAME));
        assertEquals(0, Data.instence().getExtraTime());
        assertEquals(0L, (long) service.usageManger.getQueryUsageStatsLong().get(GAME));

        long next = Data.instence().getNextDayTimeReset();
        assertTrue(next > System.currentTimeMillis());
        assertTrue(next <= System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        Calendar nextReset = Calendar.getInstance();
        nextReset.setTimeInMillis(next);
        assertEquals(4, nextReset.get(Calendar.HOUR_OF_DAY));
        // Only the hour and minute of the configured reset carry over, so the next reset is the
        // next 04:15 within a day.
        assertEquals(15, nextReset.get(Calendar.MINUTE));
    }
}
