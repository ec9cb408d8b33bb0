/*
 * Keeps a set of strings under one key. Values are added or removed one at a time, each change
 * followed by a synchronous commit and a listener notification.
 */
package com.alvilia.watchguard.preference;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PreferenceStringSet extends CustPreference {


    public PreferenceStringSet(SharedPreferences settings, String PREF) {

        this.settings = settings;
        this.prefName = PREF;
    }

    public void addPreference(String value) {
        Log.d("PreferenceStringSet", "addPrefence: " + value);
        SharedPreferences.Editor editor = settings.edit();
        // The set returned by getStringSet must not be modified, so changes go into a fresh copy,
        // which is then stored.
        Set<String> packageSet = new HashSet<String>();

        packageSet.addAll(getPrefrence());
        // Adding a value that is already present leaves the set unchanged, but the commit and
        // notification still happen.
        packageSet.add(value);
        editor.putStringSet(prefName, packageSet);
        editor.commit();
        fireObsorvers();
    }

    public void removePrefrence(String value) {
        Log.d("PreferenceStringSet", "removePrefence: " + value);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> packageSet = new HashSet<String>();
        packageSet.addAll(getPrefrence());
        packageSet.remove(value);
        editor.putStringSet(prefName, packageSet);
        editor.commit();
        fireObsorvers();
    }


    public Set<String> getPrefrence() {
        // An absent key yields a new empty set.
        return settings.getStringSet(prefName, new HashSet<String>());
    }
}
