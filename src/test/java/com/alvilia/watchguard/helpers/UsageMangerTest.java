/*
 * Checks how UsageManger picks the foreground app from usage events and how DayCalender truncates
 * an instant to UTC midnight.
 */
package com.alvilia.watchguard.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;

import com.alvilia.watchguard.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowUsageStatsManager;

public class UsageMangerTest extends AppTest {

    @Test
    public void theAppInFrontIsTheLastMovedToTheForegroundUntilItLeaves() {
        ShadowUsageStatsManager events = shadowOf(app.getSystemService(UsageStatsManager.class));
        UsageManger usage = new UsageManger(app);
        // With no events in the 1000 to 2000 window, the third argument is returned unchanged.
        assertEquals("com.example.before", usage.findCurrentForgarndApp(1000, 2000, "com.example.before"));

        events.addEvent("com.example.mail", 1100, UsageEvents.Event.MOVE_TO_FOREGROUND);
        events.addEvent("com.example.game", 1200, UsageEvents.Event.MOVE_TO_FOREGROUND);
        events.addEvent("com.example.mail", 1300, UsageEvents.Event.MOVE_TO_BACKGROUND);
        // Mail left at 1300, but game has been in front since 1200 and never left, so game is the
        // answer.
        assertEquals("com.example.game", usage.findCurrentForgarndApp(1000, 2000, null));

        events.addEvent("com.example.game", 1400, UsageEvents.Event.MOVE_TO_BACKGROUND);
        // Once game leaves at 1400 nothing is in front, and the null fallback comes back.
        assertNull(usage.findCurrentForgarndApp(1000, 2000, null));
    }

    @Test
    public void anInstantIsTruncatedToItsUtcMidnight() {
        long day = 20000L * 24 * 60 * 60 * 1000;
        // 20000 days is 1 728 000 000 000 ms, a UTC midnight; an instant 5 hours and 123 ms later
        // truncates back to it.
        assertEquals(day, DayCalender.getUtcDayBeging(day + 5 * 60 * 60 * 1000 + 123));
    }
}
