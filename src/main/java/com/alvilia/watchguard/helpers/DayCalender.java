/*
 * Computes UTC day boundaries and the current instant in epoch milliseconds, and maps today's
 * weekday to a localized name or a fixed key string. The instance methods build a fresh UTC
 * calendar, which starts at the current time, and overwrite its time-of-day fields. The static
 * overload does the same for a supplied instant. The weekday methods use the default-zone calendar
 * instead, so near midnight they can name a different day than the UTC bounds cover.
 */
package com.alvilia.watchguard.helpers;

import android.util.Log;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DayCalender {
    private int startDayHour;
    private int starDaytMinute;

    /**
     * Hour and minute are stored exactly as given, without range checks.
     */
    public DayCalender(int startDayHour, int startDayMinute) {
        this.startDayHour = startDayHour;
        this.starDaytMinute = startDayMinute;
    }

    /**
     * Splits an HHMM-style integer: 730 gives hour 7 and minute 30, and 1545 gives hour 15 and
     * minute 45.
     */
    public DayCalender(int startDayHourMinut) {
        this.startDayHour = startDayHourMinut / 100;
        this.starDaytMinute = startDayHourMinut % 100;
    }

    /**
     * Reads the packed hour-minute value from the shared Data instance, so that store must be
     * available when this is constructed.
     */
    public DayCalender() {
        this(Data.instence().getServiceDayTime());
    }

    /**
     * Midnight of today's UTC date.
     */
    public long getUtcDayBeging() {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

        // Only the time-of-day fields are cleared, so the date stays today's UTC date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Truncates the given instant to midnight of its UTC date, as in the instance version.
     */
    public static long getUtcDayBeging(long time) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(time);
        // Example: a time of 90,000,000 (one day plus one hour after the epoch) is truncated to
        // 86,400,000.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Log.d("DayCalender" , "getUtcDayBeging - long:returnTime: " + calendar.getTimeInMillis());
        return calendar.getTimeInMillis();
    }

    /**
     * 23:59:59 of the current UTC date.
     */
    public long getUtcDayEnd() {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Milliseconds are zeroed, so the result is 23:59:59.000 and the last 999 ms of the day
        // fall after it.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public long getUtcTime() {
        // Epoch milliseconds do not depend on the zone, so this is the current system time.
        return new GregorianCalendar(TimeZone.getTimeZone("UTC")).getTimeInMillis();
    }

    public static String getDayInTheWeekString() {
        String str = null;
        // Uses the device's default zone, unlike the UTC methods above.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                str = Strings.fromRecources(R.string.sunday);
                break;

            case Calendar.MONDAY:
                str = Strings.fromRecources(R.string.monday);
                break;

            case Calendar.TUESDAY:
                str = Strings.fromRecources(R.string.thesday);
                break;

            case Calendar.WEDNESDAY:
                str = Strings.fromRecources(R.string.wednesday);
                break;

            case Calendar.THURSDAY:
                str = Strings.fromRecources(R.string.thursday);
                break;

            case Calendar.FRIDAY:
                str = Strings.fromRecources(R.string.friday);
                break;

            case Calendar.SATURDAY:
                str = Strings.fromRecources(R.string.saturday);
                break;
            // Falls back to the key text used for Sunday rather than a resource string.
            default:
                str = "sunday_key";
                break;
        }
        return str;
    }

    /**
     * Does the same local weekday lookup as getDayInTheWeekString but returns a fixed key instead
     * of localized text.
     */
    public static String getDayInTheWeekKey() {
        String key = null;
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                key = "sunday_key";
                break;

            case Calendar.MONDAY:
                key = "monday_key";
                break;

            case Calendar.TUESDAY:
                key = "tuesday_key";
                break;

            case Calendar.WEDNESDAY:
                key = "wednesday_key";
                break;

            case Calendar.THURSDAY:
                key = "thursday_key";
                break;

            case Calendar.FRIDAY:
                key = "friday_key";
                break;

            case Calendar.SATURDAY:
                key = "saturday_key";
                break;
            default:
                key = "sunday_key";
                break;
        }
        return key;
    }
}
