/*
 * Settings store for the whole process. A lazily created singleton wraps the typed preference
 * objects in PreferenceMain and exposes a getter and setter for each setting, plus
 * register/unregister pairs that pass change listeners to a single preference. Per-app past daily
 * usage lives in its own SharedPreferences file; every other setting shares another file. The
 * context comes from App.get(), so the instance can only be built after App.onCreate has run.
 * getTotalAllowedTime combines several of these settings into today's limit.
 */
package com.alvilia.watchguard.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alvilia.watchguard.app.App;
import com.alvilia.watchguard.helpers.DayCalender;
import com.alvilia.watchguard.helpers.Hash;
import com.alvilia.watchguard.preference.CustPreference;
import com.alvilia.watchguard.preference.PreferenceBoolean;
import com.alvilia.watchguard.preference.PreferenceInt;
import com.alvilia.watchguard.preference.PreferenceLong;
import com.alvilia.watchguard.preference.PreferenceString;
import com.alvilia.watchguard.preference.PreferenceStringMap;
import com.alvilia.watchguard.preference.PreferenceStringSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Data {

    /**
     * Created on first use; instence() checks it without a lock and falls back to getSync for
     * creation.
     */
    private static Data instence;
    /**
     * Field initializers run in declaration order, so context is set before preferenceMain uses
     * it; reordering these two lines would hand PreferenceMain a null context.
     */
    private Context context = App.get().getBaseContext();
    PreferenceMain preferenceMain = new PreferenceMain(context);

    /**
     * These are the keys of the per-weekday limit map. getTotalAllowedTime looks up today's entry
     * with the key from DayCalender.getDayInTheWeekKey(), so that key must equal one of these
     * strings for the default map to supply a value.
     */
    final public static String SUNDAY_KEY = "sunday_key";
    final public static String MONDAY_KEY = "monday_key";
    final public static String TUESDAY_KEY = "tuesday_key";
    final public static String WEDNESDAY_KEY = "wednesday_key";
    final public static String THURSDAY_KEY = "thursday_key";
    final public static String FRIDAY_KEY = "friday_key";
    final public static String SATURDAY_KEY = "saturday_key";

    public static Data instence(){
        if (instence == null){
            instence = getSync();
        }
        return instence;
    }

    private Data() {
    }

    /**
     * Re-checks null under the class lock, so two threads that both saw null in instence() still
     * share one object.
     */
    private static synchronized Data getSync()
    {
        if (instence == null){
            instence = new Data();
        }
        return instence;
    }

    /**
     * Reads the string set stored under packageList; addApp and deleteApp change that same set.
     */
    public Collection<String> getApps(){
        return preferenceMain.appsPref.getPrefrence();
    }

    public void addApp(String appName){
        preferenceMain.appsPref.addPreference(appName);
    }

    public void deleteApp(String appName){
        preferenceMain.appsPref.removePrefrence(appName);
    }

    /**
     * Value in milliseconds; when unset it defaults to 1,800,000 (30 minutes).
     */
    public long getAllowedTime(){
        return preferenceMain.allowedTime.getPrefrence();
    }

    public void setAllowedTime(long value) { preferenceMain.allowedTime.setPreference(value);}

    /**
     * When unset, this defaults to the clock reading taken when PreferenceMain was built.
     */
    public long getServiceLastTime(){
        return preferenceMain.serviceLastTime.getPrefrence();
    }

    public void setServiceLastTime(long value) { preferenceMain.serviceLastTime.setPreference(value);}

    public int getServiceDayTime(){
        return preferenceMain.dayStartTime.getPrefrence();
    }

    public void setServiceDayTime(int value) { preferenceMain.dayStartTime.setPreference(value);}

    /**
     * When the key was never written, this reads true.
     */
    public boolean getFirstRun(){
        return preferenceMain.firstRun.getPrefrence();
    }
    public void setServiceFrontPackageName(String value){
        preferenceMain.serviceFrontPackageName.setPreference(value);
    }
    public String getServiceFrontPackageName(){
        return preferenceMain.serviceFrontPackageName.getPrefrence();
    }

    public void setFirstRun(boolean value) { preferenceMain.firstRun.setPreference(value);}

    public long getExtraTime(){
        return preferenceMain.extraTime.getPrefrence();
    }
    public void setExtraTime(long value) { preferenceMain.extraTime.setPreference(value);}

    /**
     * Adaptive mode takes today's entry from the daily-limit map; otherwise the single allowed
     * time is used, and extra time is added in both cases. Example: adaptive mode, an entry of
     * 1,800,000 and extra 600,000 gives 2,400,000; with adaptive mode off, the default allowed
     * time and extra 0, it gives 1,800,000.
     */
    public long getTotalAllowedTime(){
        return getIsAdptiveDailyLimit() ? getDailyLimit().get(DayCalender.getDayInTheWeekKey()) + getExtraTime() :
                getAllowedTime() + getExtraTime();
    }

    public void setenableAll(boolean value){
        preferenceMain.enableAll.setPreference(value);
    }

    public boolean getenableAll(){
        return preferenceMain.enableAll.getPrefrence();
    }

    public boolean getDebugMode(){
        return preferenceMain.debugMode.getPrefrence();
    }

    public void setDebugMode(boolean value){
        preferenceMain.debugMode.setPreference(value);
    }

    /**
     * Each register method passes the callback to that preference's registerPrefComplete and
     * returns the value it gets back; keep that value to pass to the matching unRegister method.
     */
    public CustPreference.CustPreferenceChangeCompleteListener registerAllowedTime(CustPreference.CustPreferenceChangeCompleteListener callback)
    {
        return preferenceMain.allowedTime.registerPrefComplete(callback);
    }

    public void unRegisterAllowedTime(CustPreference.CustPreferenceChangeCompleteListener listener)
    {
        preferenceMain.allowedTime.unRegisterPrefComplete(listener);
    }

    public CustPreference.CustPreferenceChangeCompleteListener registerExtraTime(CustPreference.CustPreferenceChangeCompleteListener callback)
    {
        return preferenceMain.extraTime.registerPrefComplete(callback);
    }

    public void unRegisterExtraTime(CustPreference.CustPreferenceChangeCompleteListener listener)
    {
        preferenceMain.extraTime.unRegisterPrefComplete(listener);
    }

    public CustPreference.CustPreferenceChangeCompleteListener registerAppsPref(CustPreference.CustPreferenceChangeCompleteListener callback)
    {
        return preferenceMain.appsPref.registerPrefComplete(callback);
    }

    public void unRegisterAppsPref(CustPreference.CustPreferenceChangeCompleteListener listener)
    {
        preferenceMain.appsPref.unRegisterPrefComplete(listener);
    }

    public CustPreference.CustPreferenceChangeCompleteListener registerEnableAll(CustPreference.CustPreferenceChangeCompleteListener callback)
    {
        return preferenceMain.enableAll.registerPrefComplete(callback);
    }

    public void unRegisterEnableAll(CustPreference.CustPreferenceChangeCompleteListener listener)
    {
        preferenceMain.enableAll.unRegisterPrefComplete(listener);
    }

    public long getLastLogin(){
        return preferenceMain.lastLogin.getPrefrence();
    }

    public void setLastLogin(long value){
        preferenceMain.lastLogin.setPreference(value);
    }

    /**
     * Stores a hash, not the password itself; when the key was never written, the value is the
     * hash of a fixed literal set in PreferenceMain.
     */
    public String getPasswordHash(){
        return preferenceMain.passwordHash.getPrefrence();
    }

    public void setPasswordHash(String value){
        preferenceMain.passwordHash.setPreference(value);
    }

    public boolean getEnablePassword(){
        return preferenceMain.enablePassword.getPrefrence();
    }

    public void setEnablePassword(boolean value){
        preferenceMain.enablePassword.setPreference(value);
    }

    public CustPreference.CustPreferenceChangeCompleteListener registerDayTimeReset(CustPreference.CustPreferenceChangeCompleteListener callback)
    {
        return preferenceMain.dayTimeReset.registerPrefComplete(callback);
    }

    public void unRegisterDayTimeReset(CustPreference.CustPreferenceChangeCompleteListener listener)
    {
        preferenceMain.dayTimeReset.unRegisterPrefComplete(listener);
    }

    /**
     * pastDayTimeReset and dayTimeReset default to getUtcDayBeging of a DayCalender(0), and
     * nextDayTimeReset to its getUtcDayEnd. These defaults are computed once, when Data is
     * created.
     */
    public long getDayTimeReset(){
        return preferenceMain.dayTimeReset.getPrefrence();
    }

    public void setDayTimeReset(long value){
        preferenceMain.dayTimeReset.setPreference(value);
    }

    public long getPastDayTimeReset(){
        return preferenceMain.pastDayTimeReset.getPrefrence();
    }

    public void setPastDayTimeReset(long value){
        preferenceMain.pastDayTimeReset.setPreference(value);
    }

    public long getNextDayTimeReset(){
        return preferenceMain.nextDayTimeReset.getPrefrence();
    }

    public void setNextDayTimeReset(long value){
        preferenceMain.nextDayTimeReset.setPreference(value);
    }

    public CustPreference.CustPreferenceChangeCompleteListener registerNextDayTimeReset(CustPreference.CustPreferenceChangeCompleteListener callback)
    {
        return preferenceMain.nextDayTimeReset.registerPrefComplete(callback);
    }

    public void unRegisterNextDayTimeReset(CustPreference.CustPreferenceChangeCompleteListener listener)
    {
        preferenceMain.nextDayTimeReset.unRegisterPrefComplete(listener);
    }

    /**
     * Kept in the separate PastDailyApps SharedPreferences file, apart from the other settings.
     */
    public Map<String, Long> getPastDailyApps(){
        return preferenceMain.PastDailyApps.getPreference();
    }

    public void setPastDailyApps(Map<String, Long> values){
        preferenceMain.PastDailyApps.setPreference(values);
    }

    public CustPreference.CustPreferenceChangeCompleteListener registerPastDailyApps(CustPreference.CustPreferenceChangeCompleteListener callback)
    {
        return preferenceMain.PastDailyApps.registerPrefComplete(callback);
    }

    public void unRegisterPastDailyApps(CustPreference.CustPreferenceChangeCompleteListener listener)
    {
        preferenceMain.PastDailyApps.unRegisterPrefComplete(listener);
    }

    public boolean getAutoAddNewInstalled(){
        // Reads the preference twice: once for the debug log and once for the return value.
        Log.d("Data: getAutoAddNewInstalled","value: " + preferenceMain.autoAddNewInstalled.getPrefrence());
        return preferenceMain.autoAddNewInstalled.getPrefrence();
    }

    public void setAutoAddNewInstalled(boolean value){
        // Logs the stored value before the write, so the old and new values show together in
        // logcat.
        Log.d("Data: setAutoAddNewInstalled","oldValue: " + preferenceMain.autoAddNewInstalled.getPrefrence());
        Log.d("Data: setAutoAddNewInstalled","newValue: " + value);
        preferenceMain.autoAddNewInstalled.setPreference(value);
    }

    public boolean getIsAdptiveDailyLimit(){
        return preferenceMain.isAdaptiveDailyLimit.getPrefrence();
    }

    public void setIsAdaptiveDailyLimit(boolean value){
        preferenceMain.isAdaptiveDailyLimit.setPreference(value);
    }

    /**
     * When never set, the map holds the seven weekday entries from getDailyLimitDefualtValue.
     */
    public Map<String, Long> getDailyLimit(){
        return preferenceMain.dailyLimit.getPreference();
    }

    public void setDailyLimit(Map<String, Long> value){
        preferenceMain.dailyLimit.setPreference(value);
    }

    public CustPreference.CustPreferenceChangeCompleteListener registerIsAdaptiveDailyLimit(CustPreference.CustPreferenceChangeCompleteListener callback)
    {
        return preferenceMain.isAdaptiveDailyLimit.registerPrefComplete(callback);
    }

    public void unRegisterIsAdaptiveDailyLimit(CustPreference.CustPreferenceChangeCompleteListener listener)
    {
        preferenceMain.isAdaptiveDailyLimit.unRegisterPrefComplete(listener);
    }

    public CustPreference.CustPreferenceChangeCompleteListener registerDailyLimit(CustPreference.CustPreferenceChangeCompleteListener callback)
    {
        return preferenceMain.dailyLimit.registerPrefComplete(callback);
    }

    public void unRegisterDailyLimit(CustPreference.CustPreferenceChangeCompleteListener listener)
    {
        preferenceMain.dailyLimit.unRegisterPrefComplete(listener);
    }

    public CustPreference.CustPreferenceChangeCompleteListener registerEnablePassword(CustPreference.CustPreferenceChangeCompleteListener callback)
    {
        return preferenceMain.enablePassword.registerPrefComplete(callback);
    }

    public void unRegisterEnablePassword(CustPreference.CustPreferenceChangeCompleteListener listener)
    {
        preferenceMain.enablePassword.unRegisterPrefComplete(listener);
    }

    /**
     * Inner class that binds each setting to a key and a default. Data builds one instance in its
     * field initializer, and every accessor above goes through it.
     */
    public class PreferenceMain{

        public PreferenceStringSet appsPref;
        public PreferenceLong allowedTime;
        public PreferenceInt dayStartTime;
        public PreferenceLong serviceLastTime;
        public PreferenceString serviceFrontPackageName;
        public PreferenceBoolean firstRun;
        public PreferenceLong extraTime;
        public PreferenceBoolean enableAll;
        public PreferenceBoolean debugMode;
        public PreferenceLong lastLogin;
        public PreferenceString passwordHash;
        public PreferenceBoolean enablePassword;
        public PreferenceLong dayTimeReset;
        public PreferenceLong pastDayTimeReset;
        public PreferenceLong nextDayTimeReset;
        public PreferenceBoolean autoAddNewInstalled;
        public PreferenceBoolean isAdaptiveDailyLimit;
        public PreferenceStringMap dailyLimit;
        public PreferenceStringMap PastDailyApps;

        public PreferenceMain(Context context){
            // Every preference below except PastDailyApps reads and writes through this single
            // file.
            final SharedPreferences sp =
                    context.getSharedPreferences("name", Context.MODE_PRIVATE);
            appsPref = new PreferenceStringSet(sp, "packageList");
            serviceLastTime = new PreferenceLong(sp, "serviceLastTime", System.currentTimeMillis());
            serviceFrontPackageName = new PreferenceString(sp, "serviceFrontPackageName");
            dayStartTime = new PreferenceInt(sp, "dayStartTime");
            allowedTime = new PreferenceLong(sp, "allowedTime", 30 * 60 * 1000L);
            firstRun = new PreferenceBoolean(sp, "firstRun", true);
            extraTime = new PreferenceLong(sp, "extraTime");
            enableAll = new PreferenceBoolean(sp, "enableAll");
            debugMode = new PreferenceBoolean(sp, "debugMode");
            lastLogin = new PreferenceLong(sp, "lastLogin");
            // The default hash is computed each time Data is created, using the Hash helper.
            passwordHash = new PreferenceString(sp, "passwordHash", Hash.computeMD5Hash("1234"));
            enablePassword = new PreferenceBoolean(sp, "enablePassword", false);
            dayTimeReset = new PreferenceLong(sp, "dayTimeReset", new DayCalender(0).getUtcDayBeging());
            pastDayTimeReset = new PreferenceLong(sp, "pastDayTimeReset", new DayCalender(0).getUtcDayBeging());
            nextDayTimeReset = new PreferenceLong(sp, "nextDayTimeReset", new DayCalender(0).getUtcDayEnd());
            autoAddNewInstalled = new PreferenceBoolean(sp, "autoAddNewInstalled", true);
            isAdaptiveDailyLimit = new PreferenceBoolean(sp, "isAdaptiveDailyLimit", false);
            dailyLimit = new PreferenceStringMap(sp, "dailyLimit", getDailyLimitDefualtValue());
            // This second file keeps past usage apart from the main settings file.
            SharedPreferences daileyAppsShered = context.getSharedPreferences("PastDailyApps", Context.MODE_PRIVATE);
            PastDailyApps = new PreferenceStringMap(daileyAppsShered, "PastDailyApps");
        }

        /**
         * Holds seven entries, one per weekday key, each 1,800,000 ms, the same as the allowedTime
         * default; turning on adaptive mode therefore keeps a 30-minute limit until the entries
         * are edited.
         */
        Map<String, Long> getDailyLimitDefualtValue(){
            Map<String, Long> values = new HashMap<>();
            values.put(SUNDAY_KEY, 30 * 60 * 1000L);
            values.put(MONDAY_KEY, 30 * 60 * 1000L);
            values.put(TUESDAY_KEY, 30 * 60 * 1000L);
            values.put(WEDNESDAY_KEY, 30 * 60 * 1000L);
            values.put(THURSDAY_KEY, 30 * 60 * 1000L);
            values.put(FRIDAY_KEY, 30 * 60 * 1000L);
            values.put(SATURDAY_KEY, 30 * 60 * 1000L);
            return values;
        }
    }
}
