/*
 * Gives the app's Robolectric tests shared helpers: running the main looper, starting activities,
 * reading which activity was started and which texts are on screen, and faking installed packages
 * and today's usage stats. The reset after each test keeps one test's Data and Helpers objects and
 * service flag from leaking into the next.
 */
package com.alvilia.watchguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.DayCalender;
import com.alvilia.watchguard.helpers.Helpers;
import com.alvilia.watchguard.service.MonitorService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's tests: the manifest's App is created before each test; the app's singletons
 * are dropped after it, since statics outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{Data.class, Helpers.class}) {
            // The field is found by its name "instence", and setAccessible lets the test write it
            // whatever its access modifier is; if the field is renamed, this throws
            // NoSuchFieldException.
            Field field = type.getDeclaredField("instence");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The service flag is static too, so a test that leaves it true would change what the next
        // test's ping alarm does.
        MonitorService.isServiceRunning = false;
    }

    protected static void idle() {
        // Runs the main looper's due tasks, so posted work such as broadcasts and layout passes
        // has finished before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> type) {
        // setup() drives create, start, resume and visible; the idle after it lets work posted
        // during those steps run as well.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** The activity that the app started last, or null. */
    protected String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each start is read once. An explicit
        // intent yields its class name, and an implicit one, such as a home intent, yields its
        // action.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** The texts of the views below root that are on the screen, in order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // A view that is not shown or has no visible rectangle is cut off together with its whole
        // subtree, so hidden and off-screen rows add nothing.
        if (!root.isShown() || !root.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Installs a package with a launcher activity. */
    protected void install(String packageName, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        // The launcher activity is named after the package plus ".Main" and gets a MAIN/LAUNCHER
        // filter, so queries for launchable apps find the package.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    /** Today's foreground time of a package, as the system reports it. */
    protected void usage(String packageName, long minutes) {
        ShadowUsageStatsManager usageStats = shadowOf(app.getSystemService(UsageStatsManager.class));
        long dayStart = new DayCalender(0).getUtcDayBeging();
        // Both timestamps sit one and two seconds after the day start from DayCalender, so the
        // stats fall inside today; 31 minutes become 1 860 000 ms of foreground time.
        usageStats.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(dayStart + 1000).setLastTimeStamp(dayStart + 2000)
                .setTotalTimeInForeground(minutes * 60 * 1000).build());
    }
}
