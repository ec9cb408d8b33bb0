/*
 * Base for typed preference wrappers. It holds the SharedPreferences instance and key, which
 * subclass constructors assign, and it notifies registered listeners after a subclass writes a
 * value. Listener callbacks always run on the main thread.
 */
package com.alvilia.watchguard.preference;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alvilia.watchguard.app.App;

import java.util.ArrayList;
import java.util.List;

public class CustPreference {
    String prefName;
    SharedPreferences settings;

    List<CustPreferenceChangeCompleteListener> observers = new ArrayList<>();

    /**
     * Returns the argument so the caller can keep it for unRegisterPrefComplete. Adding the same
     * listener twice makes it fire twice.
     */
    public CustPreferenceChangeCompleteListener registerPrefComplete(CustPreferenceChangeCompleteListener prefComplete) {
        observers.add(prefComplete);
        return prefComplete;
    }

    public void unRegisterPrefComplete(CustPreferenceChangeCompleteListener prefComplete) {
        observers.remove(prefComplete);
    }


    public void fireObsorvers() {
        // On the main thread, listeners run synchronously before the write method returns. From
        // other threads, they run later from the main looper's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _fireObsorvers();
        } else {
            _runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _fireObsorvers();
                }
            });
        }
    }

    private void _runOnUiThread(Runnable run) {
        Handler uiHandler = new Handler(App.get().getMainLooper());
        uiHandler.post(run);
    }

    private void _fireObsorvers() {
        for (CustPreferenceChangeCompleteListener listner : observers) {
            listner.callback(this);
        }
    }


    public String getPrefName() {
        return prefName;
    }

    public SharedPreferences getSettings() {
        return settings;
    }

    public interface CustPreferenceChangeCompleteListener {
        public void callback(CustPreference customPreference);
    }
}
