/*
 * Checks the manifest's broadcast receivers. Boot and self-update start MonitorService and
 * schedule the 15-minute ping alarm. The ping alarm starts the service only when the static flag
 * says it is stopped. Package-added broadcasts add new installs to Data while auto-add is on.
 */
package com.alvilia.watchguard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alvilia.watchguard.AppTest;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.service.MonitorService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class ReceiversTest extends AppTest {

    private void clearStarts() {
        // App start has already started the service and scheduled the alarm, so both are cleared
        // first; the assertion then proves the broadcast itself scheduled them again.
        shadowOf(app).clearStartedServices();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        alarms.cancel(shadowOf(alarms).peekNextScheduledAlarm().operation);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    private void assertServiceAndAlarmStarted() {
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // 15 * 60 * 1000 is 900 000 ms, a 15-minute repeat.
        assertEquals(15 * 60 * 1000, shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void bootAndUpdateStartTheServiceAndTheAlarm() {
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            clearStarts();
            app.sendBroadcast(new Intent(action));
            idle();
            assertServiceAndAlarmStarted();
        }
    }

    @Test
    public void pingAlarmStartsTheServiceOnlyWhenItIsNotRunning() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        shadowOf(app).clearStartedServices();
        // The flag is written directly; the test expects the alarm to check it and start nothing.
        MonitorService.isServiceRunning = true;
        alarms.fireAlarm(alarm);
        idle();
        assertNull(shadowOf(app).getNextStartedService());

        MonitorService.isServiceRunning = false;
        alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        idle();
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private void packageAdded(String packageName, boolean replacing) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", packageName, null));
        intent.putExtra(Intent.EXTRA_UID, 10123);
        if (replacing) {
            // EXTRA_REPLACING marks an update of an installed package, which the receivers are
            // expected not to add.
            intent.putExtra(Intent.EXTRA_REPLACING, true);
        }
        // Robolectric's broadcasts drop the receiver's data scheme: deliver as the system would,
        // to the receivers that the package manager resolves from the manifest.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                // A receiver that cannot be instantiated fails the test instead of being skipped.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void newInstallsAreMonitoredWhenAutoAddIsOn() {
        // This check relies on auto-add being on by default.
        packageAdded("com.example.game", false);
        assertTrue(Data.instence().getApps().contains("com.example.game"));

        packageAdded("com.example.updated", true);
        packageAdded(app.getPackageName(), false);
        Data.instence().setAutoAddNewInstalled(false);
        packageAdded("com.example.other", false);
        // Of the four broadcasts only com.example.game is kept. The update, the app's own package
        // and the install after auto-add is turned off are all left out, so the size is 1.
        assertEquals(1, Data.instence().getApps().size());
        assertFalse(Data.instence().getApps().contains("com.example.other"));
    }
}
