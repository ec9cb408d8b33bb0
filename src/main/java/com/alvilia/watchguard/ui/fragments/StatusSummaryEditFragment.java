/*
 * Shows today's total usage against the allowed time and lets the user change the daily limit, add
 * or clear extra time, toggle the guard and open the weekly limit screen. onCreateView builds the
 * views and spinner, reads values from Data and UsageManger, draws them, then registers one shared
 * listener on seven Data preferences. Every preference change, resume or returned activity runs
 * refreshAll, which re-reads all values and redraws. The click handlers only write to Data, and
 * the screen updates through those listeners. Listeners are removed in onDestroyView.
 */
package com.alvilia.watchguard.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.DayCalender;
import com.alvilia.watchguard.helpers.Strings;
import com.alvilia.watchguard.helpers.UsageManger;
import com.alvilia.watchguard.preference.CustPreference;
import com.alvilia.watchguard.ui.activities.TimeLimitWeekActivity;

public class StatusSummaryEditFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    private LinearLayout rootView;
    private TextView totalDurationText;
    private TextView maxDurationText;
    private TextView maxDurationExtraText;
    private TextView maxDurationExtraTextWeek;
    private ImageView weekCalendar;
    private View max_duration_box;
    private View max_duration_week_box;

    private ImageView enableGuard;
    private long totalDiration;
    private long maxDiration;
    private long maxExtraDiration;
    private TextView today;
    CustPreference.CustPreferenceChangeCompleteListener allowedTimeReg;
    CustPreference.CustPreferenceChangeCompleteListener appsReg;
    CustPreference.CustPreferenceChangeCompleteListener extraTimeReg;
    CustPreference.CustPreferenceChangeCompleteListener dayTimeResetReg;
    CustPreference.CustPreferenceChangeCompleteListener pastAppsReg;
    CustPreference.CustPreferenceChangeCompleteListener enableGuardReg;
    boolean isEnableGuard;
    boolean isWeekLimit;
    int todayId;
    CustPreference.CustPreferenceChangeCompleteListener isAdaptiveDailyLimitReg;
    private Spinner spinner;
    /**
     * Request code for the weekly limit screen; onActivityResult refreshes whatever code or result
     * comes back.
     */
    final int TIME_LIMIT_WEEK_REQUEST = 4;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initSpinner must run before updateViews, which calls spinner.setSelection, and
        // initValues must run before updateViews so the fields hold current values.
        rootView = (LinearLayout) inflater.inflate(R.layout.status_summary_edit, container, false);
        initViews();
        initSpinner();
        initValues();
        updateViews();
        registerForUpdates();
        return rootView;
    }

    void initViews() {
        totalDurationText = rootView.findViewById(R.id.total_duration_text);
        maxDurationText = rootView.findViewById(R.id.max_duration_text);
        maxDurationExtraText = rootView.findViewById(R.id.max_duration_extra_text);
        maxDurationExtraTextWeek = rootView.findViewById(R.id.max_duration_extra_text_week);
        enableGuard = rootView.findViewById(R.id.enable_guard);
        today = rootView.findViewById(R.id.today);
        max_duration_box = rootView.findViewById(R.id.max_duration_box);
        max_duration_week_box = rootView.findViewById(R.id.max_duration_week_box);
        weekCalendar = rootView.findViewById(R.id.week_calender);
        // Both extra-time labels share the same handlers, since only one of their boxes is visible
        // at a time.
        maxDurationExtraText.setOnClickListener(this);
        maxDurationExtraText.setOnLongClickListener(this);
        maxDurationExtraTextWeek.setOnClickListener(this);
        maxDurationExtraTextWeek.setOnLongClickListener(this);
        enableGuard.setOnClickListener(this);
        weekCalendar.setOnClickListener(this);


    }


    /**
     * Re-reads every displayed value, including a fresh usage total computed by UsageManger, so
     * refreshAll stays current even for changes no listener reports.
     */
    private void initValues() {
        maxDiration = Data.instence().getTotalAllowedTime();
        maxExtraDiration = Data.instence().getExtraTime();
        totalDiration = new UsageManger(getContext()).calculateTotalTime();
        isEnableGuard = Data.instence().getenableAll();
        isWeekLimit = Data.instence().getIsAdptiveDailyLimit();
    }

    public void updateViews() {
        totalDurationText.setText(timeToStringMin(totalDiration));
        maxDurationText.setText(timeToStringMin(maxDiration));
        // The extra time is written to both the daily and the weekly box, so the visible one is
        // correct whichever mode isWeekLimit selects.
        maxDurationExtraText.setText("+" + timeToStringMinSmall(maxExtraDiration));
        maxDurationExtraTextWeek.setText("+" + timeToStringMinSmall(maxExtraDiration));

        // Moves the spinner to the entry matching the stored allowed time, or to position 0 when
        // none matches.
        spinner.setSelection(findPosition());

        // Usage turns red once it reaches the limit, equality included.
        if (totalDiration >= maxDiration) {
            totalDurationText.setTextColor(Color.RED);
        } else {
            totalDurationText.setTextColor(Color.BLACK);
        }

        if (isEnableGuard) {
            enableGuard.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.brown_circle));
        } else {
            enableGuard.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.red_circle));
        }

        // Weekly mode shows the week box and hides the daily one; otherwise the reverse.
        if (isWeekLimit) {
            max_duration_week_box.setVisibility(View.VISIBLE);
            max_duration_box.setVisibility(View.GONE);
        } else {
            max_duration_week_box.setVisibility(View.GONE);
            max_duration_box.setVisibility(View.VISIBLE);
        }

        today.setText(DayCalender.getDayInTheWeekString());
    }


    //####Calbacks
    public void registerForUpdates() {
        // One listener object serves all seven registrations, and each returned handle is kept so
        // unRegisterForUpdates can remove it.
        CustPreference.CustPreferenceChangeCompleteListener callback = new CustPreference.CustPreferenceChangeCompleteListener() {
            @Override
            public void callback(CustPreference custPreference) {
                refreshAll();
            }
        };

        allowedTimeReg = Data.instence().registerAllowedTime(callback);
        extraTimeReg = Data.instence().registerExtraTime(callback);
        appsReg = Data.instence().registerAppsPref(callback);
        dayTimeResetReg = Data.instence().registerDayTimeReset(callback);
        pastAppsReg = Data.instence().registerPastDailyApps(callback);
        enableGuardReg = Data.instence().registerEnableAll(callback);
        isAdaptiveDailyLimitReg = Data.instence().registerIsAdaptiveDailyLimit(callback);
    }

    public void refreshAll() {
        initValues();
        updateViews();
    }


    /**
     * Must be paired with registerForUpdates, otherwise the listeners would keep calling
     * updateViews after the view is destroyed.
     */
    public void unRegisterForUpdates() {
        Data.instence().unRegisterAllowedTime(allowedTimeReg);
        Data.instence().unRegisterExtraTime(extraTimeReg);
        Data.instence().unRegisterAppsPref(appsReg);
        Data.instence().unRegisterDayTimeReset(dayTimeResetReg);
        Data.instence().unRegisterPastDailyApps(pastAppsReg);
        Data.instence().unRegisterEnableAll(enableGuardReg);
        Data.instence().unRegisterIsAdaptiveDailyLimit(isAdaptiveDailyLimitReg);

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterForUpdates();
    }

    //##Help Functions
    String timeToStringMin(long timeInMilisec) {
        // Hours wrap at 24 and seconds are dropped, e.g. 90,000,000 ms gives 1500 min and 25 h,
        // printed as "01 : 00 ".
        long secNumber = timeInMilisec / 1000;
        long minNumber = (secNumber / 60);
        long hourNumber = (minNumber / 60);
        return String.format("%02d : %02d ", hourNumber % 24, minNumber % 60);
    }

    /**
     * Same conversion without spaces around the colon, e.g. 300,000 ms gives "00:05 ".
     */
    String timeToStringMinSmall(long timeInMilisec) {
        long secNumber = timeInMilisec / 1000;
        long minNumber = (secNumber / 60);
        long hourNumber = (minNumber / 60);
        return String.format("%02d:%02d ", hourNumber % 24, minNumber % 60);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on either extra-time label adds time; a long press clears it.
            case R.id.max_duration_extra_text:
            case R.id.max_duration_extra_text_week:
                addExtraTime();
                break;
            case R.id.week_calender:
                Intent intent = new Intent(getContext(), TimeLimitWeekActivity.class);
                startActivityForResult(intent, TIME_LIMIT_WEEK_REQUEST);
                break;
            case R.id.enable_guard:
                toggleEnableGuard();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.max_duration_extra_text:
            case R.id.max_duration_extra_text_week:
                removeExtraTime();
                break;
        }
        // Returning true consumes the long press so the ordinary click does not also fire and add
        // time right after clearing it.
        return true;
    }

    void toggleEnableGuard() {
        // The new value is read back from Data to choose the toast; the icon is redrawn by the
        // enableGuardReg listener.
        Data.instence().setenableAll(!Data.instence().getenableAll());
        if (Data.instence().getenableAll())
            Toast.makeText(getContext(), Strings.fromRecources(R.string.pref_summary_enabale_all_enabale), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getContext(), Strings.fromRecources(R.string.pref_summary_enabale_all_disable), Toast.LENGTH_SHORT).show();

    }

    void addExtraTime() {
        Toast.makeText(getContext(), Strings.fromRecources(R.string.pref_add_extra_time_added), Toast.LENGTH_SHORT).show();
        // 5 * 60 * 1000 = 300,000 ms, so each tap adds five minutes on top of any extra time
        // already stored.
        Data.instence().setExtraTime(Data.instence().getExtraTime() + 5 * 60 * 1000);
    }

    void removeExtraTime() {
        Toast.makeText(getContext(), Strings.fromRecources(R.string.pref_add_extra_time_cleared), Toast.LENGTH_SHORT).show();
        Data.instence().setExtraTime(0);
    }

    void initSpinner() {
        spinner = rootView.findViewById(R.id.max_duration_spiner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.pref_time_desc, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // These values line up by index with the pref_time_desc labels in the adapter, so both
        // arrays must have the same order and length.
        final String[] values = getResources().getStringArray(R.array.pref_time);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Entries are minutes converted to milliseconds, e.g. "30" gives 1,800,000 ms.
                Data.instence().setAllowedTime(1000 * 60 * Long.parseLong(values[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    int findPosition() {
        String[] vals = getResources().getStringArray(R.array.pref_time);
        int index = 0;
        // The loop does not stop at a match, so the last matching index wins; with no match index
        // stays 0.
        for (int i = 0; i < vals.length; i++) {
            // Compares against getAllowedTime, the base limit, not the total including extra time
            // shown in maxDurationText.
            if (1000 * 60 * Long.parseLong(vals[i]) == Data.instence().getAllowedTime())
                index = i;
        }
        return index;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes so limits edited on the weekly screen appear at once.
        refreshAll();
    }
}
