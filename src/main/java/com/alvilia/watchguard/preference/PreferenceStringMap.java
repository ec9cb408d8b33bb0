/*
 * Stores a map of string to long as separate long entries, each named by the prefix plus the map
 * key. The prefix is the preference name followed by an underscore, and an entry under the bare
 * name holds the time of the last write. A write replaces all prefixed entries in one commit and
 * then notifies listeners. A read rebuilds the map by stripping the prefix.
 */
package com.alvilia.watchguard.preference;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreferenceStringMap extends CustPreference {

    Map<String, Long> defualtValue;
    String prefix;

    public PreferenceStringMap(SharedPreferences settings, String PREF) {

        defualtValue = null;
        this.settings = settings;
        this.prefName = PREF;
        prefix = PREF + "_";
    }

    public PreferenceStringMap(SharedPreferences settings, String PREF, Map<String, Long> defualtValue) {

        this.settings = settings;
        this.prefName = PREF;
        prefix = PREF + "_";
        this.defualtValue = defualtValue;
    }


    public void setPreference(Map<String, Long> value) {
        Log.d("PreferenceStringMap", "setPrefrence start");

        SharedPreferences.Editor editor = settings.edit();

        Set<String> keySet = settings.getAll().keySet();
        for (String key : keySet) {
            // Matches the prefix anywhere in a key, not only at its start, and removes every key
            // that contains it.
            if (key.indexOf(prefix) != -1) {
                editor.remove(key);
            }
        }
        for (String key : value.keySet()) {
            editor.putLong(prefix + key, value.get(key));
            Log.d("StringMap, setPrefrence", "key: " + prefix + key + " value:" + String.valueOf(value.get(key)));
        }
        // The bare name lacks the underscore, so this timestamp entry is never read back into the
        // map.
        editor.putLong(prefName, System.currentTimeMillis());
        editor.commit();
        fireObsorvers();
        Log.d("PreferenceStringMap", "setPrefrence end");
    }

    public Map<String, Long> getPreference() {
        Map<String, Long> result;
        if (defualtValue != null) {
            // Entries are put into the default map object itself, so reads change the map that was
            // given to the constructor.
            result = defualtValue;
        } else {
            result = new HashMap<String, Long>();
        }

        Set<String> keySet = settings.getAll().keySet();
        for (String key : keySet) {
            int strIndex = key.indexOf(prefix);
            if (strIndex != -1) {
                // Example: with the name apps, the key apps_com.example yields com.example.
                result.put(key.substring(strIndex + prefix.length()), settings.getLong(key, 0L));

            }
        }

        return result;
    }

}
