/*
 * Writes each map entry to the debug log under the given tag, one line per key.
 */
package com.alvilia.watchguard.helpers;

import android.util.Log;

import java.util.Map;

public class MyLogger {
    public static void logMap(String tag,Map<String,Long> map){
        for (String key: map.keySet()) {
            Log.d(tag,"key: " + key + " value: " + map.get(key).toString());
        }
    }

}
