/*
 * Broadcast receiver that starts MonitorService and re-schedules the ping alarm through
 * StartupHelper on every broadcast it gets. Unlike App and PingAlarm, it does not first check
 * MonitorService.isServiceRunning.
 */
package com.alvilia.watchguard.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BootStartReceiver extends BroadcastReceiver {
    private static final Logger FileLOG = LoggerFactory.getLogger(BootStartReceiver.class);

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BootStartReceiver", "on recive");
        FileLOG.info("onRecive start");
        this.context = context.getApplicationContext();

        StartupHelper.openMonitorService(context);
        StartupHelper.registerPingAlarm(context);
    }
}
