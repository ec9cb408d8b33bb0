/*
 * Wraps one long key. setPreference commits the value synchronously and then notifies listeners,
 * and getPrefrence returns the stored value, or the default when the key is absent.
 */
package com.alvilia.watchguard.preference;

import android.content.SharedPreferences;

public class PreferenceLong extends CustPreference {
    long defultValue;

    public PreferenceLong(SharedPreferences settings, String PREF) {

        defultValue = 0;
        this.settings = settings;
        this.prefName = PREF;
    }

    public PreferenceLong(SharedPreferences settings, String PREF, long defultValue) {
        this.defultValue = defultValue;
        this.settings = settings;
        this.prefName = PREF;
    }


    public void setPreference(long value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(prefName, value);
        editor.commit();

        // Listeners are notified only after commit has stored the value, so a callback that reads
        // getPrefrence sees the new value.
        fireObsorvers();
    }

    public long getPrefrence() {
        return settings.getLong(prefName, defultValue);
    }
}
