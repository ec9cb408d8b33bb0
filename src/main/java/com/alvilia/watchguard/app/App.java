package com.alvilia.watchguard.app;

import android.app.Application;
import android.util.Log;

import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.Helpers;
import com.alvilia.watchguard.service.MonitorService;

public class App extends Application {

    private static App instance;

    public static App get(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.d("App", "initiate app Context");
        initiateLogFolder();
        if (Data.instence().getDebugMode()){

        }
        MyLifeCycleHandler  myLifeCycleHandler = new MyLifeCycleHandler();
        myLifeCycleHandler.setOnLiveLIsener(new MyLifeCycleHandler.Onleave() {
            @Override
            public void leaveApp() {
                Helpers.instence().getLogin().logout();
            }
        });
        registerActivityLifecycleCallbacks(myLifeCycleHandler);

        if(!MonitorService.isServiceRunning)
        {
            StartupHelper.openMonitorService(getApplicationContext());
        }


        Log.d("App", "before register PingAlarm");
        StartupHelper.registerPingAlarm(getApplicationContext());

    }

    // Touching the external files dir makes the system create it
    void initiateLogFolder() {
        getExternalFilesDir(null);
    }
}
