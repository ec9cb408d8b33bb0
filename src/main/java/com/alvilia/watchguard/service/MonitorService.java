package com.alvilia.watchguard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.DayCalender;
import com.alvilia.watchguard.helpers.DurationCounter;
import com.alvilia.watchguard.helpers.UsageManger;
import com.alvilia.watchguard.ui.activities.CloseActivity;

import java.util.Calendar;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//this class is basic class the start all after the user setup it
public class MonitorService extends Service {
    static final long TIME_INTERVAL = 2500; // # Milliseconds between checks

    // manger is use to access the android system data collected from the usage status of device
    UsageManger usageManger;
    private static final Logger FileLOG = LoggerFactory.getLogger(MonitorService.class);
    String forgantPackage;
    // array contain all the blocked application
    Collection monitoredPackages;
    DayCalender dayCalender;
    DurationCounter durationCounter = new DurationCounter(0);
    Timer timer;
    static final long BUFFER_INTERVAL = 1000; // margin subtracted from the start of the usage query window
    long lastTime;
    long currentTime;
    long lastUsageTotalTime = 0;
    static final String TAG = "MonitorService";

    public static boolean isServiceRunning;

    //binding is not used
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //used to initialize the service and start the timer that runs the periodic check
    @Override
    public void onCreate() {
        super.onCreate();

        getExternalFilesDir(null);
        FileLOG.info("onCreate:start");


        isServiceRunning = true;
        usageManger = new UsageManger(this);
        if(Data.instence().getDebugMode()) {
            Toast.makeText(this, "service created", Toast.LENGTH_SHORT).show();
        }

        Log.d("onStartCommand", "Service onCreate");




        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    handle();
                }catch (Exception e)
                {
                    FileLOG.info("hendle error:"+e.getMessage());
                }
            }
        }, 0, TIME_INTERVAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Data.instence().getDebugMode()) {
            Toast.makeText(this, "service started", Toast.LENGTH_SHORT).show();
        }
        FileLOG.info("onStartCommand");

        return START_STICKY; //in case the service is killed, make sure to restart the service
    }

    //this function used to determine if the app need to open locking screen.
    //it will run every time the timer ask for it.
    void handle(){

        // reset the calender time
        if(Data.instence().getNextDayTimeReset()<System.currentTimeMillis()) {
            initDayTimeReset();
        }

        if(!Data.instence().getenableAll()){
            Log.d("service handel", "service is disable");
            return;
        }

        currentTime = System.currentTimeMillis(); // get the current time
        // get the last time the handle function ran.
        lastTime = Data.instence().getServiceLastTime();
        // set the last time
        Data.instence().setServiceLastTime(currentTime);
        // get the calender data for today
        dayCalender = new DayCalender(Data.instence().getServiceDayTime());
        // get the blocked application list
        monitoredPackages = Data.instence().getApps();


        // get the package name of the foreground app reported from the system
        forgantPackage = usageManger.findCurrentForgarndApp(lastTime-BUFFER_INTERVAL, currentTime, Data.instence().getServiceFrontPackageName());
        // save the current foreground package for the next check.
        Data.instence().setServiceFrontPackageName(forgantPackage);
        // if the package name in the blocked application list.
        if(monitoredPackages.contains(forgantPackage)){

            Log.d("handle", "forgantPackage"+forgantPackage);
            //total usage time reported by the system
            long usageTotalTime = usageManger.calculateTotalTime();
            if(lastUsageTotalTime < usageManger.calculateTotalTime()){
                durationCounter.init();
            }
            lastUsageTotalTime = usageManger.calculateTotalTime();
            //how many time passed this session watching to the blocked app
            long totalDuration = usageTotalTime + durationCounter.getTotalTime(forgantPackage, currentTime - lastTime);

            //if the time is passed the limit
            if (totalDuration > Data.instence().getTotalAllowedTime()) {
                Log.d("handel", "start close activity");
                durationCounter.init();
                String comeFromPackage = forgantPackage;
                forgantPackage = null;


                startCloseActivity(comeFromPackage);



            }

        }else{
        durationCounter.init();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        isServiceRunning = false;
    }

    //function call the close activity we will use to lock the system
    public void startCloseActivity(String packageName){
        Intent intent = new Intent(this, CloseActivity.class);
        intent.putExtra("packgeName", packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // reset the daily data and calculate the next reset time.
    public void initDayTimeReset(){
        Log.d("initDayTimeReset", "start");
        Log.d("initDayTimeReset", "before nextTimeReset:"+Data.instence().getNextDayTimeReset());

        FileLOG.info("initDayTimeReset");

        Data.instence().setPastDailyApps(usageManger.getQueryUsageStatsLongForToday());
        Data.instence().setPastDayTimeReset(System.currentTimeMillis());
        Data.instence().setExtraTime(0);
        Data.instence().setNextDayTimeReset(calculateNextDayTimeReset());

        Log.d("initDayTimeReset", "after nextTimeReset:" + Data.instence().getNextDayTimeReset());
        Log.d("initDayTimeReset", "end");


    }

    /*
    * calculate when the the day is starts in each day
    * */
    public long calculateNextDayTimeReset(){
        Calendar nextTimeReset = Calendar.getInstance();
        Calendar tempTimeReset = Calendar.getInstance();
        // set the calender time object to the configured day reset time
        tempTimeReset.setTimeInMillis(Data.instence().getDayTimeReset());
        // set the reset time of day on today's date
        nextTimeReset.set(Calendar.HOUR_OF_DAY, tempTimeReset.get(Calendar.HOUR_OF_DAY));
        nextTimeReset.set(Calendar.MINUTE, tempTimeReset.get(Calendar.MINUTE));
        nextTimeReset.set(Calendar.SECOND, tempTimeReset.get(Calendar.SECOND));
        nextTimeReset.set(Calendar.MILLISECOND, tempTimeReset.get(Calendar.MILLISECOND));
        // check if nextTime reset in past and if true, add a day.
        if (nextTimeReset.getTimeInMillis()<System.currentTimeMillis()) {
            nextTimeReset.add(Calendar.DAY_OF_MONTH, 1);
        }
        Log.d("calculateNextDayTimeReset", "calculated nextTimeReset:"+nextTimeReset.getTimeInMillis());
        return nextTimeReset.getTimeInMillis();
    }
}
