/*
 * Reads app usage from the system UsageStatsManager for the current UTC day and reduces it to
 * foreground milliseconds per package. Today's totals are adjusted by subtracting per-package
 * baselines held in Data. calculateTotalTime then sums those adjusted values over the package set
 * that Data tracks. findCurrentForgarndApp instead replays the raw event stream to work out which
 * package is in front at the end of a window.
 */
package com.alvilia.watchguard.helpers;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.util.Log;

import com.alvilia.watchguard.data.Data;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UsageManger {
    Context context;
    UsageStatsManager usageStatsManager;

    public UsageManger(Context context) {

        usageStatsManager = (UsageStatsManager) context
                .getSystemService(Context.USAGE_STATS_SERVICE);
    }

    private Map<String, UsageStats> getQueryUsageStatsAggr(long startTime, long endTime) {
        Log.d("getQueryUsageStatsAggr", "startTime: " + startTime + "endTime: " + endTime);
        return usageStatsManager.queryAndAggregateUsageStats(startTime, endTime);
    }


    /**
     * Packages present only in the baseline are dropped. A package with 600,000 ms today and a
     * 200,000 ms baseline yields 400,000.
     */
    public Map<String, Long> getQueryUsageStatsLong() {
        Map<String, Long> usageBroto = getQueryUsageStatsLongForToday();
        Map<String, Long> usagePast = Data.instence().getPastDailyApps();

        Map<String, Long> usages = new HashMap<>();

        for (String key : usageBroto.keySet()) {
            long value;
            if (usagePast.containsKey(key)) {
                value = usageBroto.get(key) - usagePast.get(key);
            } else {
                value = usageBroto.get(key);
            }
            usages.put(key, value);
        }
        return usages;
    }

    public Map<String, Long> getQueryUsageStatsLongForToday() {
        // The bounds run from 00:00:00.000 to 23:59:59.000 UTC of the current date.
        return getQueryUsageStatsLong(new DayCalender().getUtcDayBeging(), new DayCalender().getUtcDayEnd());
    }

    public Map<String, Long> getQueryUsageStatsLong(long startTime, long endTime) {
        Map<String, Long> usages = new HashMap<>();
        // The system returns a map keyed by package name, and only the foreground time of each
        // entry is kept.
        Map<String, UsageStats> usageStatsMap = usageStatsManager.queryAndAggregateUsageStats(startTime, endTime);
        for (String key : usageStatsMap.keySet()) {
            usages.put(key, usageStatsMap.get(key).getTotalTimeInForeground());
        }
        return usages;
    }

    /**
     * Events arrive in time order. Each foreground move makes that package current, and a
     * background move clears it to null only if it matches the current package. With no such
     * events, the starting package is returned unchanged.
     */
    public String findCurrentForgarndApp(long startTime, long endTime, String beginForgantPackage) {
        String forgantPackage = beginForgantPackage;
        UsageEvents events = usageStatsManager.queryEvents(startTime, endTime);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.getNextEvent(event)) {
            Log.d("findCurrentForgarndApp", "package: " + event.getPackageName());
            // Logs the event's offset from endTime in seconds, which is negative for events before
            // it.
            Log.d("findCurrentForgarndApp", "time: " + (event.getTimeStamp() - endTime) / 1000);
            Log.d("findCurrentForgarndApp", "type: " + event.getEventType());
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                forgantPackage = event.getPackageName();
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND && event.getPackageName().equals(forgantPackage)) {
                forgantPackage = null;
            }
        }
        Log.d("findCurrentForgarndApp", "forgant package: " + forgantPackage);
        return forgantPackage;
    }

    public long calculateTotalTime() {
        Map<String, Long> appsTime = getQueryUsageStatsLong();
        Collection<String> apps = Data.instence().getApps();
        long total = 0;
        for (String packageName : apps) {
            // Tracked packages with no usage this day add nothing to the total.
            if (appsTime.containsKey(packageName)) {
                total += appsTime.get(packageName);
            }
        }
        Log.d("UsageManager", "calculateTotalTime:total: " + total);
        return total;
    }
}
