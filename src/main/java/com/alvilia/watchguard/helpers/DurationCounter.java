/*
 * Accumulates a running duration per tag. Repeated calls with the same tag add an interval, and a
 * call with a different tag restarts the count.
 */
package com.alvilia.watchguard.helpers;

import android.util.Log;

public class DurationCounter {
    long time;
    long timeInterval;
    String tag;

    public DurationCounter(long timeInterval) {
        this.timeInterval = timeInterval;
        init();
    }

    /**
     * A new tag resets the count to 0 rather than adding. With interval 1000, the calls a, a, a
     * return 0, 1000 and 2000, and then b returns 0.
     */
    public long getTotalTime(String tag, long timeInterval) {
        if (this.tag.equals(tag)) {
            this.time += timeInterval;
        } else {
            this.time = 0;
            this.tag = tag;
        }
        Log.d("DurationCounter", "duration: " + time);
        return time;
    }

    public long getTotalTime(String tag) {
        return getTotalTime(tag, timeInterval);
    }

    public long getTotalTime() {
        return this.time;
    }

    public void init() {
        this.time = 0;
        this.tag = "";
    }
}
