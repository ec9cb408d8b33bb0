/*
 * Checks the screen of seven weekday spinners, one limit per day. Setup stores a limit for each
 * day, checks that each spinner shows it, then picks new values. OK must save all seven, and
 * cancel must keep the stored ones. KEYS, SPINNERS and MINUTES are parallel arrays indexed from
 * Sunday to Saturday.
 */
package com.alvilia.watchguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.ui.activities.TimeLimitWeekActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class TimeLimitWeekTest extends AppTest {
    private static final String[] KEYS = {Data.SUNDAY_KEY, Data.MONDAY_KEY, Data.TUESDAY_KEY,
            Data.WEDNESDAY_KEY, Data.THURSDAY_KEY, Data.FRIDAY_KEY, Data.SATURDAY_KEY};
    private static final int[] SPINNERS = {R.id.max_duration_spiner_sunday, R.id.max_duration_spiner_monday,
            R.id.max_duration_spiner_tusday, R.id.max_duration_spiner_wensday, R.id.max_duration_spiner_thursday,
            R.id.max_duration_spiner_friday, R.id.max_duration_spiner_saterday};
    // pref_time: 5, 10, 15, 30, 45, 60, 90, 120, 180 minutes
    private static final long[] MINUTES = {5, 10, 15, 30, 45, 60, 90};

    private TimeLimitWeekActivity week;

    @Before
    public void storeLimits() {
        Map<String, Long> limits = new HashMap<>();
        for (int day = 0; day < 7; day++) {
            // Sunday gets 5 minutes and Saturday 90.
            limits.put(KEYS[day], MINUTES[day] * 60 * 1000);
        }
        Data.instence().setDailyLimit(limits);
        week = start(TimeLimitWeekActivity.class);
        for (int day = 0; day < 7; day++) {
            assertEquals(day, ((Spinner) week.findViewById(SPINNERS[day])).getSelectedItemPosition());
        }
        for (int day = 0; day < 7; day++) {
            ((Spinner) week.findViewById(SPINNERS[day])).setSelection(8 - day);
        }
    }

    @Test
    public void okStoresAllSevenLimits() {
        week.findViewById(R.id.confirm_btn).performClick();
        // These are the values at positions 8 down to 2.
        long[] stored = {180, 120, 90, 60, 45, 30, 15};
        for (int day = 0; day < 7; day++) {
            assertEquals(KEYS[day], stored[day] * 60 * 1000, (long) Data.instence().getDailyLimit().get(KEYS[day]));
        }
        assertTrue(week.isFinishing());
    }

    @Test
    public void cancelStoresNothing() {
        // Cancel closes the screen and leaves the limits from setup as they were.
        week.findViewById(R.id.cancel_btn).performClick();
        for (int day = 0; day < 7; day++) {
            assertEquals(KEYS[day], MINUTES[day] * 60 * 1000, (long) Data.instence().getDailyLimit().get(KEYS[day]));
        }
        assertTrue(week.isFinishing());
    }
}
