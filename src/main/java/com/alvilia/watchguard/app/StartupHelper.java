/*
 * Static helpers shared by App and the boot and update receivers. One sends a start intent for
 * MonitorService; the other schedules PingAlarm to fire repeatedly.
 */
package com.alvilia.watchguard.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alvilia.watchguard.service.MonitorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartupHelper {
    private static final Logger FileLOG = LoggerFactory.getLogger(StartupHelper.class);

    public static void openMonitorService(Context context) {
        Intent in = new Intent(context, MonitorService.class);
        context.startService(in);
    }


    public static void registerPingAlarm(Context context){
        FileLOG.info("register pingAlarm");
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, PingAlarm.class);

        // Request code 0 and an identical intent give the same PendingIntent on every call, so the
        // alarm set below replaces any earlier one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // ELAPSED_REALTIME counts from boot and does not wake the device. The first trigger is
        // fifteen minutes after boot, or right away if that time has passed, then roughly every
        // fifteen minutes; the system may batch the firings.
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                alarmIntent);
    }
}
