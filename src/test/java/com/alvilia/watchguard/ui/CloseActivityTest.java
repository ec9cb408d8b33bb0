/*
 * Checks the screen CloseActivity shows. With a package extra it is the block screen, without one
 * a status screen; it also checks how the screen exits and its once-a-second countdown.
 */
package com.alvilia.watchguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.ui.activities.CloseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

public class CloseActivityTest extends AppTest {

    private CloseActivity close(String packageName) {
        // The package goes under the extra key spelled "packgeName", the same key
        // MonitorServiceTest reads.
        Intent intent = new Intent(app, CloseActivity.class).putExtra("packgeName", packageName);
        CloseActivity close = Robolectric.buildActivity(CloseActivity.class, intent).setup().get();
        idle();
        return close;
    }

    private void assertWentHome() {
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        // Leaving goes to the launcher through an ACTION_MAIN intent with CATEGORY_HOME, not back
        // into the blocked app.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theBlockScreenShowsTheReadOnlyStatusAndGoesHome() throws Exception {
        install("com.example.game", "Game");
        Data.instence().addApp("com.example.game");
        usage("com.example.game", 35);
        // The next reset is 2 hours, 5 minutes and 30 seconds away, so the countdown begins "02 :
        // 05 : " and only the seconds depend on how long the test takes.
        Data.instence().setNextDayTimeReset(System.currentTimeMillis() + (2 * 60 + 5) * 60 * 1000 + 30 * 1000);
        CloseActivity close = close("com.example.game");

        assertEquals("Time over", ((TextView) close.findViewById(R.id.title_text)).getText().toString());
        // 35 used minutes show as "00 : 35 " against a 30-minute maximum, trailing space included.
        assertEquals("00 : 35 ", ((TextView) close.findViewById(R.id.total_duration_text)).getText().toString());
        assertEquals("00 : 30 ", ((TextView) close.findViewById(R.id.max_duration_text)).getText().toString());
        assertTrue(((TextView) close.findViewById(R.id.remaining_time_text)).getText().toString().startsWith("02 : 05 : "));
        ListView list = close.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Game", ((TextView) row.findViewById(R.id.item_app_label)).getText().toString());
        // The delete control is hidden, so the list on this screen is read-only.
        assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());

        close.findViewById(R.id.close_btn).performClick();
        assertWentHome();
        assertTrue(close.isFinishing());
    }

    @Test
    public void withoutAPackageItIsTheStatusScreenAndBackGoesHome() {
        CloseActivity close = close(null);
        assertEquals("Today's status", ((TextView) close.findViewById(R.id.title_text)).getText().toString());
        // Back also goes home instead of returning to the previous app.
        close.onBackPressed();
        assertWentHome();
    }

    @Test
    public void theCountdownTicksOnlyWhileTheScreenLives() {
        ActivityController<CloseActivity> controller = Robolectric.buildActivity(CloseActivity.class).setup();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(2, TimeUnit.SECONDS);
        // Two seconds of idling run the ticks due by then, leaving the next one exactly a second
        // away.
        assertEquals(Duration.ofSeconds(1), looper.getNextScheduledTaskTime().minus(Duration.ofMillis(SystemClock.uptimeMillis())));

        controller.destroy();
        looper.idleFor(2, TimeUnit.SECONDS);
        // After destroy no task is left; the shadow looper reports Duration.ZERO when none is
        // scheduled.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }
}
