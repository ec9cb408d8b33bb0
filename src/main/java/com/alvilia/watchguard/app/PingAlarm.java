/*
 * Receiver for the repeating alarm that StartupHelper schedules. Each firing starts MonitorService
 * if its static isServiceRunning flag is false, so a stopped service comes back within about one
 * alarm interval.
 */
package com.alvilia.watchguard.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvilia.watchguard.service.MonitorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PingAlarm extends BroadcastReceiver {
    private static final Logger FileLOG = LoggerFactory.getLogger(PingAlarm.class);

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("PingAlarm", "onRecive");
        FileLOG.info("onRecive started");

        // startMonitorService reads this field instead of taking a parameter, so the field must be
        // set before that call.
        this.context = context;

        if(!MonitorService.isServiceRunning)
        {
            startMonitorService();
        }
    }

    public void startMonitorService() {
        Log.d("PingAlarm", "startMonitorService:start");
        FileLOG.info("starting monitor service");

        Intent i = new Intent(context, MonitorService.class);
        context.startService(i);
    }
}
