/*
 * Wraps one boolean key. setPreference writes it synchronously with commit and then notifies
 * listeners, and getPrefrence returns the stored value, or the default when the key is absent.
 */
package com.alvilia.watchguard.preference;

import android.content.SharedPreferences;

public class PreferenceBoolean extends CustPreference {
    boolean defultValue;

    /**
     * The default is false when none is given.
     */
    public PreferenceBoolean(SharedPreferences settings, String PREF) {

        defultValue = false;
        this.settings = settings;
        this.prefName = PREF;
    }

    public PreferenceBoolean(SharedPreferences settings, String PREF, boolean defultValue) {
        this.defultValue = defultValue;
        this.settings = settings;
        this.prefName = PREF;
    }


    public void setPreference(boolean value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(prefName, value);
        editor.commit();
        fireObsorvers();
    }

    public boolean getPrefrence() {
        return settings.getBoolean(prefName, defultValue);
    }
}
