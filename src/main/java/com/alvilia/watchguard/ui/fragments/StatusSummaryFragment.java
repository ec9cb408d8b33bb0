/*
 * Read-only status view showing today's usage, the allowed time and a countdown to the next daily
 * reset. initValues reads from Data and UsageManger, updateViews draws, and refreshAll reruns both
 * when five Data preferences change or the fragment resumes. A Handler sends itself a message
 * every second that recomputes the remaining time from the stored reset timestamp and redraws. The
 * tick chain starts in onCreateView and stops with the listeners in onDestroyView.
 */
package com.alvilia.watchguard.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.UsageManger;
import com.alvilia.watchguard.preference.CustPreference;

public class StatusSummaryFragment extends Fragment {
    //lin layouts
    private LinearLayout rootView;

    private TextView totalDurationText;
    private TextView maxDurationText;
    private TextView remainingTimeText;

    private long totalDiration;
    private long maxDiration;
    private long remainingTime;
    /**
     * Timestamp of the next reset, kept so each tick can recompute remainingTime without reading
     * Data.
     */
    private long nextResetTime;

    CustPreference.CustPreferenceChangeCompleteListener allowedTimeReg;
    CustPreference.CustPreferenceChangeCompleteListener appsReg;
    CustPreference.CustPreferenceChangeCompleteListener extraTimeReg;
    CustPreference.CustPreferenceChangeCompleteListener dayTimeResetReg;
    CustPreference.CustPreferenceChangeCompleteListener pastAppsReg;

    /**
     * Each message schedules another 1000 ms later, so once started the chain keeps ticking until
     * its messages are removed.
     */
    Handler mHendler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only the countdown is recomputed per tick; usage and limit change only through
            // refreshAll.
            remainingTime = nextResetTime - System.currentTimeMillis();
            updateViews();
            mHendler.sendMessageDelayed(new Message(), 1000);
            return true;
        }
    });


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("StatusSummery", "onCreateView");
        rootView = (LinearLayout) inflater.inflate(R.layout.status_summary, container, false);
        initViews();
        initValues();
        updateViews();
        registerForUpdates();
        // Clears pending ticks before sending the first, so a recreated view never runs two chains
        // at once.
        mHendler.removeCallbacksAndMessages(null);
        mHendler.sendMessage(new Message());

        return rootView;
    }

    void initViews() {
        totalDurationText = rootView.findViewById(R.id.total_duration_text);
        maxDurationText = rootView.findViewById(R.id.max_duration_text);
        remainingTimeText = rootView.findViewById(R.id.remaining_time_text);


    }


    private void initValues() {
        maxDiration = Data.instence().getTotalAllowedTime();
        totalDiration = new UsageManger(getContext()).calculateTotalTime();
        // calcNextTime reads the same reset timestamp that nextResetTime gets on the next line.
        remainingTime = calcNextTime() - System.currentTimeMillis();
        nextResetTime = Data.instence().getNextDayTimeReset();
        Log.d("StatusSummaryFragment", "initValues:totalDiration: " + totalDiration);

    }

    public void updateViews() {
        totalDurationText.setText(timeToStringMin(totalDiration));
        maxDurationText.setText(timeToStringMin(maxDiration));
        // Shows hours, minutes and seconds, e.g. 3,725,000 ms gives 3725 s, 62 min and 1 h,
        // printed as "01 : 02 : 05 ".
        remainingTimeText.setText(timeToString(remainingTime));

        // Usage is red once it reaches the limit, equality included.
        if (totalDiration >= maxDiration) {
            totalDurationText.setTextColor(Color.RED);
        } else {
            totalDurationText.setTextColor(Color.BLACK);
        }
    }

    //####Calbacks
    public void registerForUpdates() {
        Log.d("StatusSummery", "regiser");
        CustPreference.CustPreferenceChangeCompleteListener callback = new CustPreference.CustPreferenceChangeCompleteListener() {
            @Override
            public void callback(CustPreference custPreference) {
                refreshAll();
            }
        };

        // One listener serves all five registrations; the handles are kept for
        // unRegisterForUpdates.
        allowedTimeReg = Data.instence().registerAllowedTime(callback);
        extraTimeReg = Data.instence().registerExtraTime(callback);
        appsReg = Data.instence().registerAppsPref(callback);
        dayTimeResetReg = Data.instence().registerDayTimeReset(callback);
        pastAppsReg = Data.instence().registerPastDailyApps(callback);
    }

    public void unRegisterForUpdates() {
        Log.d("StatusSummery", "un regiser");
        Data.instence().unRegisterAllowedTime(allowedTimeReg);
        Data.instence().unRegisterExtraTime(extraTimeReg);
        Data.instence().unRegisterAppsPref(appsReg);
        Data.instence().unRegisterDayTimeReset(dayTimeResetReg);
        Data.instence().unRegisterPastDailyApps(pastAppsReg);
    }

    public void refreshAll() {
        initValues();
        updateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners and the tick refresh views, so they are removed along with the view.
        unRegisterForUpdates();
        mHendler.removeCallbacksAndMessages(null);
    }


    public long calcNextTime() {
        return Data.instence().getNextDayTimeReset();
    }

    //##Help Functions
    String timeToString(long timeInMilisec) {
        long secNumber = timeInMilisec / 1000;
        long minNumber = (secNumber / 60);
        long hourNumber = (minNumber / 60);
        // Hours wrap at 24, so the countdown only reads correctly below one day.
        return String.format("%02d : %02d : %02d ", hourNumber % 24, minNumber % 60, secNumber % 60);
    }

    String timeToStringMin(long timeInMilisec) {
        long secNumber = timeInMilisec / 1000;
        long minNumber = (secNumber / 60);
        long hourNumber = (minNumber / 60);
        // Seconds are dropped and hours wrap at 24, e.g. 5,400,000 ms prints "01 : 30 ".
        return String.format("%02d : %02d ", hourNumber % 24, minNumber % 60);
    }

}
