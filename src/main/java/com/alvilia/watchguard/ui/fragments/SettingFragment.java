/*
 * Drives the settings screen: it loads the preference XML, copies current values from Data into
 * each preference's checked state and summary, and writes the user's changes back into Data. A
 * single static change listener handles every bound key, both when the user edits a preference and
 * once at bind time, so summaries are filled before the first change. The password and daily reset
 * time use click listeners that open dialogs and store their results in Data. While the fragment
 * is resumed, listeners registered with Data redraw the enable-all, reset-time and password
 * entries when those values change elsewhere; onPause removes them.
 */
package com.alvilia.watchguard.ui.fragments;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.Hash;
import com.alvilia.watchguard.helpers.Helpers;
import com.alvilia.watchguard.helpers.Strings;
import com.alvilia.watchguard.preference.CustPreference;

import java.util.Calendar;

public class SettingFragment extends PreferenceFragmentCompat {

    /**
     * Registration handles returned by Data in onResume, kept so onPause can pass the same objects
     * back to unregister.
     */
    CustPreference.CustPreferenceChangeCompleteListener dayTimeResetReg;
    CustPreference.CustPreferenceChangeCompleteListener enableAllReg;
    CustPreference.CustPreferenceChangeCompleteListener enablePasswordReg;
    CustPreference.CustPreferenceChangeCompleteListener nextDayTimeResetReg;

    /**
     * Shared by all bound preferences; it matches on the preference key, sets a summary and
     * mirrors the new value into Data. A key that matches no branch is accepted with no effect,
     * and returning true lets the framework store the new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            Log.d("preferenceFragment", preference.getKey());
            Log.d("preferenceFragment", value.toString());


            if (preference.getKey().equals("allowed_time_per_day")) {
                String stringValue = value.toString() + " minuites";
                preference.setSummary(stringValue);
                // The value arrives as text in minutes and is stored in milliseconds, e.g. "30"
                // gives 30 * 1000 * 60 = 1,800,000 ms; non-numeric text makes Long.parseLong
                // throw.
                Data.instence().setAllowedTime(Long.parseLong(value.toString()) * 1000 * 60L);
            }
            if (preference.getKey().equals("enable_all")) {
                Log.d("preferenceFragment", "in enable all");
                String statusPref;
                // The cast requires a Boolean value, as a checkbox or switch delivers; any other
                // type throws ClassCastException.
                boolean statusBoolean = (boolean) value;
                if (statusBoolean) {
                    statusPref = Strings.fromRecources(R.string.pref_summary_enabale_all_enabale);
                } else {
                    statusPref = Strings.fromRecources(R.string.pref_summary_enabale_all_disable);
                }
                Log.d("preferenceFragment", "stringValue: " + statusPref);
                preference.setSummary(statusPref);
                Data.instence().setenableAll(statusBoolean);
            }
            if (preference.getKey().equals("is_adaptive_time_limit")) {
                String summery;
                Log.d("preferenceFragment", "in is adaptive time limit");
                boolean isEnableAdaptiveTImeLimit = (boolean) value;
                if (isEnableAdaptiveTImeLimit) {
                    summery = Strings.fromRecources(R.string.pref_summary_allow_diffrent_time_per_day_enable);
                } else {
                    summery = Strings.fromRecources(R.string.pref_summary_allow_diffrent_time_per_day_disable);
                }
                Log.d("preferenceFragment", "stringValue: " + summery);
                preference.setSummary(summery);
                Data.instence().setIsAdaptiveDailyLimit(isEnableAdaptiveTImeLimit);
            }

            if (preference.getKey().equals("add_extra_time")) {
                Log.d("preferenceFragment", "in add extra time");
                String summery;
                // Expects a Long in milliseconds; the summary shows whole minutes by integer
                // division, e.g. 150,000 ms gives 150000 / 1000 / 60 = 2.
                long extraTime = (long) value;
                summery = Strings.fromRecources(R.string.pref_summary_add_extra_time_minute_template, extraTime / 1000 / 60);
                preference.setSummary(summery);
                Data.instence().setExtraTime(extraTime);
            }

            if (preference.getKey().equals("debug_mode")) {
                Log.d("preferenceFragment", "in debug_mode");
                String summery;
                boolean debugModeStatus = (boolean) value;
                if (debugModeStatus) {
                    summery = "debug mode on";
                } else {
                    summery = "debug mode off";
                }
                Log.d("preferenceFragment", "stringValue: " + summery);
                preference.setSummary(summery);
                Data.instence().setDebugMode(debugModeStatus);
            }
            if (preference.getKey().equals("enable_auto_add_new_install")) {
                Log.d("preferenceFragment", "enable auto add changed: " + value.toString());
                String summery;
                boolean enableAutoNewInstallised;
                enableAutoNewInstallised = (boolean) value;
                if (enableAutoNewInstallised) {
                    summery = Strings.fromRecources(R.string.pref_summary_enable_auto_add_new_install_enable);
                } else {
                    summery = Strings.fromRecources(R.string.pref_summary_enable_auto_add_new_install_disable);
                }
                preference.setSummary(summery);
                Data.instence().setAutoAddNewInstalled(enableAutoNewInstallised);
            }


            return true;
        }
    };

    /**
     * Attaches the shared listener, then calls it directly with the stored value, so the summary
     * and Data are set at creation instead of only after the first user change; this direct call
     * stores nothing in shared preferences.
     */
    private static void bindPreferenceSummaryToValue(Preference preference, PrefValue prefValue) {
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        sBindPreferenceSummaryToValueListener.onPreferenceChange(
                preference,
                prefValue.getValue(preference));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so these callbacks redraw views only while the
        // fragment is in the foreground.
        enableAllReg = Data.instence().registerEnableAll(new CustPreference.CustPreferenceChangeCompleteListener() {
            @Override
            public void callback(CustPreference custPreference) {
                refresh_enable_all();
            }
        });
        // One listener serves both reset-time registrations, because either change only needs the
        // summary redrawn from getDayTimeReset.
        CustPreference.CustPreferenceChangeCompleteListener dayListener = new CustPreference.CustPreferenceChangeCompleteListener() {
            @Override
            public void callback(CustPreference custPreference) {
                refresh_day_time_reset();
            }
        };
        dayTimeResetReg = Data.instence().registerDayTimeReset(dayListener);
        nextDayTimeResetReg = Data.instence().registerNextDayTimeReset(dayListener);
        enablePasswordReg = Data.instence().registerEnablePassword(new CustPreference.CustPreferenceChangeCompleteListener() {
            @Override
            public void callback(CustPreference custPreference) {
                refresh_enable_password();
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        Data.instence().unRegisterEnableAll(enableAllReg);
        Data.instence().unRegisterDayTimeReset(dayTimeResetReg);
        Data.instence().unRegisterNextDayTimeReset(nextDayTimeResetReg);
        Data.instence().unRegisterEnablePassword(enablePasswordReg);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootkey) {


        addPreferencesFromResource(R.xml.pref_setting);

        // The value from Data is only the fallback used when shared preferences hold nothing for
        // the key; a stored preference value takes precedence.
        bindPreferenceSummaryToValue(findPreference("enable_all"), new getPrefValueBoolean(Data.instence().getenableAll()));
        bindPreferenceSummaryToValue(findPreference("debug_mode"), new getPrefValueBoolean(Data.instence().getDebugMode()));
        bindPreferenceSummaryToValue(findPreference("enable_auto_add_new_install"), new getPrefValueBoolean(Data.instence().getAutoAddNewInstalled()));
        bindPreferenceSummaryToValue(findPreference("is_adaptive_time_limit"), new getPrefValueBoolean(Data.instence().getIsAdptiveDailyLimit()));

        findPreference("open_system_usage_access").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Helpers.openSystemUsageStatics(getActivity());
                return true;
            }
        });

        // The checkbox is synced with Data before the click handler is attached, so its first
        // shown state matches the stored flag.
        refresh_enable_password();
        findPreference("enable_password").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The checkbox has already toggled when this listener runs, so isChecked is the
                // state the user asked for: checked opens the password dialog, unchecked turns the
                // password off at once.
                CheckBoxPreference pref = (CheckBoxPreference) findPreference("enable_password");
                Log.d("PrefrenceFragement", "enablePasword on clickenable data:" + Data.instence().getEnablePassword());
                Log.d("PrefrenceFragement", "enablePasword on clickenable pref:" + pref.isChecked());
                if (pref.isChecked()) {
                    openPasswordDialog();
                } else {
                    disable_password();
                }
                return false;
            }
        });

        refresh_day_time_reset();

        findPreference("day_time_reset").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The picker opens at the hour and minute of the stored reset timestamp.
                Calendar oldcalander = Calendar.getInstance();
                oldcalander.setTimeInMillis(Data.instence().getDayTimeReset());
                // The trailing true argument puts the picker in 24-hour mode.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The chosen time is placed on today's date with seconds and milliseconds
                        // zeroed, so the stored value falls exactly on the minute.
                        Calendar calander = Calendar.getInstance();
                        calander.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calander.set(Calendar.MINUTE, minute);
                        calander.set(Calendar.SECOND, 0);
                        calander.set(Calendar.MILLISECOND, 0);
                        // A time already past today is moved to tomorrow, so the stored reset lies
                        // ahead: at 14:00, picking 09:30 gives tomorrow 09:30, while picking 18:00
                        // gives today 18:00.
                        if (calander.getTimeInMillis() < System.currentTimeMillis()) {
                            calander.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        // The current and next reset get the same timestamp; either change reaches
                        // the day listener registered in onResume, which redraws the summary.
                        Data.instence().setDayTimeReset(calander.getTimeInMillis());
                        Data.instence().setNextDayTimeReset(calander.getTimeInMillis());
                    }
                }, oldcalander.get(Calendar.HOUR_OF_DAY), oldcalander.get(Calendar.MINUTE), true);
                timePickerDialog.show();
                return true;
            }
        });


    }

    /**
     * Shows a numeric-only field capped at max_password_length characters. OK is rebound in
     * onShow: an empty entry shows a toast and leaves the dialog open, while any other entry
     * enables the password, stores its MD5 hash and closes the dialog. Cancel, a back press or an
     * outside touch turn the password off.
     */
    void openPasswordDialog() {
        final EditText input = new EditText(getContext());
        input.setHint(R.string.pref_dialog_hint_enter_password);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        int maxLen = getContext().getResources().getInteger(R.integer.max_password_length);

        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setView(input)
                .setTitle(Strings.fromRecources(R.string.pref_dialog_enable_password_title))
                .setPositiveButton(android.R.string.ok, null) //Set to null. We override the onclick
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Dialog buttons exist only once the dialog is shown, so the handlers are attached here; a
        // click listener set directly on the button replaces the default one, which would close
        // the dialog even on an empty entry.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newPassword = input.getText().toString();
                        if (newPassword.length() < 1) {
                            Toast.makeText(getContext(), Strings.fromRecources(R.string.pref_minimum_password_length), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            Data.instence().setEnablePassword(true);
                            Data.instence().setPasswordHash(Hash.computeMD5Hash(input.getText().toString()));
                            Toast.makeText(getContext(), Strings.fromRecources(R.string.pref_password_has_enabled), Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                        }
                    }
                });

                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disable_password();
                        alertDialog.dismiss();
                    }
                });
                // A back press or outside touch cancels the dialog without going through the
                // Cancel button, so this path also turns the password off and
                // refresh_enable_password clears the checkbox again.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        disable_password();
                    }
                });
            }
        });
        alertDialog.show();

    }

    /**
     * Clears the password flag, replaces the stored hash with the hash of a fixed string, shows a
     * toast and then syncs the checkbox and its summary back from Data.
     */
    private void disable_password() {
        Data.instence().setEnablePassword(false);
        Data.instence().setPasswordHash(Hash.computeMD5Hash("1234"));
        Toast.makeText(getContext(), Strings.fromRecources(R.string.pref_password_has_disable), Toast.LENGTH_SHORT).show();
        refresh_enable_password();
    }

    /**
     * Takes both the summary and the checked state from Data, so after any change the checkbox
     * shows what Data holds rather than the user's last tap.
     */
    public void refresh_enable_password() {
        String summery;
        boolean status = Data.instence().getEnablePassword();
        if (status) {
            summery = Strings.fromRecources(R.string.pref_summary_enable_password_enable);
        } else {
            summery = Strings.fromRecources(R.string.pref_summary_enable_password_disable);
        }
        CheckBoxPreference pref = (CheckBoxPreference) findPreference("enable_password");

        pref.setSummary(summery);
        pref.setChecked(status);
    }

    /**
     * Shows the generic summary unless extra time is positive, then whole minutes, e.g. 90,000 ms
     * shows 1; zero or negative keeps the generic text.
     */
    public void refresh_add_time_extra() {
        long extraTime = Data.instence().getExtraTime();
        String summery;
        summery = Strings.fromRecources(R.string.pref_summary_add_extra_time);
        if (extraTime > 0) {
            summery = Strings.fromRecources(R.string.pref_summary_add_extra_time_minute_template, extraTime / 1000 / 60);
        }
        Preference pref = findPreference("add_extra_time");
        pref.setSummary(summery);
    }

    /**
     * Sets the checked state and summary from Data; runs when enable-all changes while this screen
     * is in the foreground.
     */
    public void refresh_enable_all() {
        CheckBoxPreference enableAllPref = (CheckBoxPreference) findPreference("enable_all");
        boolean enableAll = Data.instence().getenableAll();
        enableAllPref.setChecked(enableAll);
        enableAllPref.setSummary(enableAll ? Strings.fromRecources(R.string.pref_summary_enabale_all_enabale) : Strings.fromRecources(R.string.pref_summary_enabale_all_disable));
    }


    /**
     * Shows only the time of day of the stored reset as zero-padded 24-hour text, e.g. 7:05
     * becomes "07:05"; the date part is dropped.
     */
    public void refresh_day_time_reset() {
        Preference pref = findPreference("day_time_reset");
        long dayTimeReset = Data.instence().getDayTimeReset();
        Calendar calander = Calendar.getInstance();
        calander.setTimeInMillis(dayTimeReset);
        pref.setSummary(String.format("%02d:%02d", calander.get(Calendar.HOUR_OF_DAY), calander.get(Calendar.MINUTE)));
    }

    /**
     * Supplies the initial value that bindPreferenceSummaryToValue passes to the shared listener.
     */
    interface PrefValue {
        Object getValue(Preference preference);
    }

    /**
     * Reads a string from the default shared preferences, or an empty string when the key is
     * absent.
     */
    class getPrefValueString implements PrefValue {
        @Override
        public Object getValue(Preference preference) {
            return PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                    .getString(preference.getKey(), "");
        }
    }

    /**
     * Reads a boolean from the default shared preferences; the constructor argument is returned
     * only when the key is absent.
     */
    class getPrefValueBoolean implements PrefValue {
        boolean defaultValue;

        getPrefValueBoolean(boolean defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public Object getValue(Preference preference) {
            return PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                    .getBoolean(preference.getKey(), defaultValue);
        }
    }
}
