/*
 * Application subclass that sets up process-wide state at startup. It publishes itself as a static
 * instance, sends SLF4J logging to a file, and hooks a lifecycle handler whose leave callback logs
 * the user out. It also starts the monitor service when its running flag is false and schedules
 * the recurring ping alarm. Data reads its context through get(), so it only works once onCreate
 * has run.
 */
package com.alvilia.watchguard.app;

import android.app.Application;
import android.util.Log;

import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.Helpers;
import com.alvilia.watchguard.service.MonitorService;

import org.slf4j.LoggerFactory;

import java.io.File;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

public class App extends Application {

    private static App instance;

    public static App get(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before the Data.instence() call below, because Data's field initializer
        // reads App.get().getBaseContext().
        instance = this;
        Log.d("App", "initiate app Context");
        initiateLogFolder();
        if (Data.instence().getDebugMode()){

        }
        MyLifeCycleHandler  myLifeCycleHandler = new MyLifeCycleHandler();
        myLifeCycleHandler.setOnLeaveListener(new MyLifeCycleHandler.Onleave() {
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
        // This runs on every process start, but re-registering replaces the earlier alarm rather
        // than adding a second one.
        StartupHelper.registerPingAlarm(getApplicationContext());

    }

    // Touching the external files dir makes the system create it; the FileLOG lines go to a file there
    void initiateLogFolder() {
        File logFile = new File(getExternalFilesDir(null), "watchguard.log");
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset() drops whatever configuration logback loaded, so the file appender attached at
        // the end is the root logger's only appender.
        loggerContext.reset();
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);
        // Each line holds a millisecond timestamp, the level padded to five characters, the last
        // name component of the logger, then the message.
        encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level %logger{0} - %msg%n");
        encoder.start();
        FileAppender<ILoggingEvent> fileAppender = new FileAppender<>();
        fileAppender.setContext(loggerContext);
        fileAppender.setFile(logFile.getAbsolutePath());
        fileAppender.setEncoder(encoder);
        fileAppender.start();
        loggerContext.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME).addAppender(fileAppender);
    }
}
