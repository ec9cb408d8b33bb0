/*
 * Lets the user pick a maximum duration for each day of the week and stores the choices through
 * Data.instence(). onCreate binds seven spinners and two buttons, then initViews preselects each
 * spinner from the stored daily-limit map. OK runs saveValues, which turns each selected position
 * back into a value and replaces the whole map, then closes the screen; cancel closes without
 * writing anything. Spinner labels come from pref_time_desc while values come from pref_time, so
 * the two arrays must list their entries in the same order.
 */
package com.alvilia.watchguard.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;

import java.util.HashMap;
import java.util.Map;

public class TimeLimitWeekActivity extends AppCompatActivity {
    static final String TAG = TimeLimitWeekActivity.class.getSimpleName();

    Spinner sundaySpinner;
    Spinner mondaySpinner;
    Spinner tusdaySpinner;
    Spinner wensdaySpinner;
    Spinner thrsdaySpinner;
    Spinner fridaySpinner;
    Spinner suterdaySpinner;
    Button okButton;
    Button cancelButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_days_week);

        sundaySpinner = findViewById(R.id.max_duration_spiner_sunday);
        mondaySpinner = findViewById(R.id.max_duration_spiner_monday);
        tusdaySpinner = findViewById(R.id.max_duration_spiner_tusday);
        wensdaySpinner = findViewById(R.id.max_duration_spiner_wensday);
        thrsdaySpinner = findViewById(R.id.max_duration_spiner_thursday);
        fridaySpinner = findViewById(R.id.max_duration_spiner_friday);
        suterdaySpinner = findViewById(R.id.max_duration_spiner_saterday);
        okButton = findViewById(R.id.confirm_btn);
        cancelButton = findViewById(R.id.cancel_btn);

        // Runs after every findViewById above, because initViews uses the spinner and button
        // fields straight away.
        initViews();
    }

    public void initViews() {

        // A day key missing from this map yields null, which findPosition turns into position 0.
        Map<String, Long> dailyLimits = Data.instence().getDailyLimit();

        initSpinner(sundaySpinner, dailyLimits.get("sunday_key"));
        initSpinner(mondaySpinner, dailyLimits.get("monday_key"));
        initSpinner(tusdaySpinner, dailyLimits.get("tuesday_key"));
        initSpinner(wensdaySpinner, dailyLimits.get("wednesday_key"));
        initSpinner(thrsdaySpinner, dailyLimits.get("thursday_key"));
        initSpinner(fridaySpinner, dailyLimits.get("friday_key"));
        initSpinner(suterdaySpinner, dailyLimits.get("saturday_key"));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are written before finish so the new limits are stored when the screen
                // closes.
                saveValues();
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void saveValues() {
        // Every time, a fresh map with all seven keys is built; the keys match the ones read in
        // initViews.
        Map<String, Long> values = new HashMap<>();

        values.put("sunday_key", findValue(sundaySpinner.getSelectedItemPosition()));
        values.put("monday_key", findValue(mondaySpinner.getSelectedItemPosition()));
        values.put("tuesday_key", findValue(tusdaySpinner.getSelectedItemPosition()));
        values.put("wednesday_key", findValue(wensdaySpinner.getSelectedItemPosition()));
        values.put("thursday_key", findValue(thrsdaySpinner.getSelectedItemPosition()));
        values.put("friday_key", findValue(fridaySpinner.getSelectedItemPosition()));
        values.put("saturday_key", findValue(suterdaySpinner.getSelectedItemPosition()));

        Data.instence().setDailyLimit(values);
    }

    void initSpinner(Spinner spinner, Long value) {
        // Labels shown to the user come from pref_time_desc, while positions are mapped through
        // pref_time in findPosition and findValue.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.pref_time_desc, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        int position = findPosition(value);
        spinner.setSelection(position);
    }

    /**
     * Each pref_time entry is scaled by 60,000 (1000 × 60) and compared to the stored value. For
     * example, an entry "30" matches a stored 1,800,000. If several entries match, the last one
     * wins; if none matches, the result is 0.
     */
    int findPosition(Long value) {
        int ret;
        try {
            String[] values = getResources().getStringArray(R.array.pref_time);
            ret = 0;
            for(int i = 0; i < values.length; i++)
                if (Long.parseLong(values[i]) * 1000 * 60 == value)
                    ret = i;
            Log.d(TAG, "findPosition: return" + ret);
        } catch (Exception e) {
            e.printStackTrace();

            ret = 0;
            Log.d(TAG, "findPosition: return 0");
        }
        return ret;
    }

    /**
     * This is the inverse of findPosition: with the entry "30" at this position, it returns
     * 1,800,000.
     */
    Long findValue(int position) {
        String[] values = getResources().getStringArray(R.array.pref_time);
        return Long.parseLong(values[position])*1000 * 60;
    }
}
