/*
 * Wraps one string key. setPreference commits the value synchronously and then notifies listeners,
 * and getPrefrence returns the stored value, or the default when the key is absent.
 */
package com.alvilia.watchguard.preference;

import android.content.SharedPreferences;

public class PreferenceString extends CustPreference {
    String defultValue;

    /**
     * With no default given, getPrefrence returns null for an unset key.
     */
    public PreferenceString(SharedPreferences settings, String PREF) {

        defultValue = null;
        this.settings = settings;
        this.prefName = PREF;
    }

    public PreferenceString(SharedPreferences settings, String PREF, String defultValue) {
        this.defultValue = defultValue;
        this.settings = settings;
        this.prefName = PREF;
    }


    public void setPreference(String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(prefName, value);
        editor.commit();
        fireObsorvers();
    }

    public String getPrefrence() {
        return settings.getString(prefName, defultValue);
    }
}
