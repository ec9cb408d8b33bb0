/*
 * Wraps one int key. setPreference commits the value synchronously and then notifies listeners,
 * and getPrefrence returns the stored value, or the default when the key is absent.
 */
package com.alvilia.watchguard.preference;

import android.content.SharedPreferences;

public class PreferenceInt extends CustPreference {
    int defultValue;

    /**
     * The default is 0 when none is given.
     */
    public PreferenceInt(SharedPreferences settings, String PREF) {

        defultValue = 0;
        this.settings = settings;
        this.prefName = PREF;
    }

    public PreferenceInt(SharedPreferences settings, String PREF, int defultValue) {
        this.defultValue = defultValue;
        this.settings = settings;
        this.prefName = PREF;
    }


    public void setPreference(int value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(prefName, value);
        editor.commit();
        fireObsorvers();
    }

    public int getPrefrence() {
        return settings.getInt(prefName, defultValue);
    }
}
