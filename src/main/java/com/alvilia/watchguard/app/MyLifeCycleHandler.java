package com.alvilia.watchguard.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities and tells the listener when the last one stops, that is
 * when the user leaves the app. One activity handing over to another starts the new one first.
 */
public class MyLifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    public interface Onleave {
        void leaveApp();
    }

    private Onleave onleave;
    private int started;

    public void setOnLeaveListener(Onleave onleave) {
        this.onleave = onleave;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        if (started == 0 && onleave != null) {
            onleave.leaveApp();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
