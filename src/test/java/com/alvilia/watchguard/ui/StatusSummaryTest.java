/*
 * Checks the summary at the top of the status tab: today's use of the monitored app against the
 * daily limit, the limit spinner, the extra time counter, the guard image, and the switch to
 * per-weekday limits. Setup adds one app and records usage for it and for an app that is not
 * monitored, so only the monitored app's 40 minutes count.
 */
package com.alvilia.watchguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.DayCalender;
import com.alvilia.watchguard.ui.activities.MainActivity;
import com.alvilia.watchguard.ui.activities.TimeLimitWeekActivity;

import org.junit.Before;
import org.junit.Test;

public class StatusSummaryTest extends AppTest {
    private MainActivity main;

    @Before
    public void monitorOneApp() {
        Data.instence().setFirstRun(false);
        Data.instence().addApp("com.example.game");
        usage("com.example.game", 40);
        // This usage belongs to an app that is not monitored, so the total must leave it out.
        usage("com.example.other", 50);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysUsageIsShownAgainstTheLimit() {
        main = start(MainActivity.class);
        // 40 minutes used against the default 30 minute limit is shown in red.
        assertEquals("00 : 40 ", text(R.id.total_duration_text));
        assertEquals("00 : 30 ", text(R.id.max_duration_text));
        assertEquals(Color.RED, ((TextView) main.findViewById(R.id.total_duration_text)).getCurrentTextColor());
        assertEquals(DayCalender.getDayInTheWeekString(), text(R.id.today));

        Spinner limit = main.findViewById(R.id.max_duration_spiner);
        assertEquals("30 minutes", limit.getSelectedItem());
        // Position 5 of the limit list is 60 minutes, so the store then holds one hour in millis
        // and the total, 40 under 60, turns black.
        limit.setSelection(5);
        idle();
        assertEquals(60 * 60 * 1000, Data.instence().getAllowedTime());
        assertEquals("01 : 00 ", text(R.id.max_duration_text));
        assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.total_duration_text)).getCurrentTextColor());
    }

    @Test
    public void extraTimeGrowsByFiveMinutesAndALongPressClearsIt() {
        main = start(MainActivity.class);
        // Each click adds five minutes, so two clicks give ten and the shown limit grows from 30
        // to 40.
        main.findViewById(R.id.max_duration_extra_text).performClick();
        main.findViewById(R.id.max_duration_extra_text).performClick();
        assertEquals(10 * 60 * 1000, Data.instence().getExtraTime());
        assertEquals("+00:10 ", text(R.id.max_duration_extra_text));
        assertEquals("00 : 40 ", text(R.id.max_duration_text));

        // A long press sets the extra time back to zero.
        main.findViewById(R.id.max_duration_extra_text).performLongClick();
        assertEquals(0, Data.instence().getExtraTime());
        assertEquals("+00:00 ", text(R.id.max_duration_extra_text));
    }

    @Test
    public void theGuardImageTogglesTheGuard() {
        main = start(MainActivity.class);
        ImageView guard = main.findViewById(R.id.enable_guard);
        // The red circle marks the guard as off at start; one click turns it on and shows the
        // brown circle, and a second click turns it off.
        assertEquals(R.drawable.red_circle, shadowOf(guard.getDrawable()).getCreatedFromResId());
        guard.performClick();
        assertTrue(Data.instence().getenableAll());
        assertEquals(R.drawable.brown_circle, shadowOf(guard.getDrawable()).getCreatedFromResId());
        guard.performClick();
        assertFalse(Data.instence().getenableAll());
    }

    @Test
    public void thePerWeekdaySettingShowsTheWeekBoxAndItsCalendar() {
        main = start(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.max_duration_box).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.max_duration_week_box).getVisibility());

        // The setting is changed in the store while the activity is open, and the two boxes swap
        // at once, so the screen follows changes in the store.
        Data.instence().setIsAdaptiveDailyLimit(true);
        assertEquals(View.GONE, main.findViewById(R.id.max_duration_box).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.max_duration_week_box).getVisibility());
        // The calendar opens the screen for weekly limits.
        main.findViewById(R.id.week_calender).performClick();
        assertEquals(TimeLimitWeekActivity.class.getName(), nextStarted());
    }
}
