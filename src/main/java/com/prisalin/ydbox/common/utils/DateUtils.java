/*
 * Static helpers that format the current time with the pattern constants, parse a string into a
 * Date, and read calendar fields. Each call builds its own SimpleDateFormat or Calendar, so no
 * formatter or calendar is shared between threads.
 */
package com.prisalin.ydbox.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String dateFormatHM = "HH:mm";

    public static String dateFormatHMS = "HH:mm:ss";

    public static String dateFormatMS = "mm:ss";

    public static String dateFormatS = "ss";

    public static String dateFormatYMD = "yyyy-MM-dd";

    public static String dateFormatYM = "yyyy-MM";

    public static String dateFormatYMDHM = "yyyy-MM-dd HH:mm";

    public static String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    /**
     * MMM and a produce locale-dependent text, so output from this pattern varies with the
     * formatter's locale.
     */
    public static String dataFormatStandard = "MMM dd, yyyy HH:mm:ss a";

    public static String dateFormatYYYY = "yyyy";

    public static String dateFormatMM = "MM";
    public static String dateFormatMD = "MM-dd";
    public static String dateFormatMDHM = "MM/dd HH:mm";

    public static String getCurrentTime() {
        return new SimpleDateFormat(dateFormatYMDHMS, Locale.getDefault()).format(System.currentTimeMillis());
    }

    public static String getCurrentTime(String dateFormat) {
        return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(System.currentTimeMillis());
    }

    public static Date getDateByFormat(String time, String format) {
        // Parses with the default locale; a null or empty time, or one that fails to parse
        // (logged), returns null.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            if (null != time && !"".equals(time)) {
                date = dateFormat.parse(time);
            }
        } catch (ParseException e) {
            UtilsLog.e(e);
        }
        return date;
    }

    public static int getDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Day 0 rolls back to the last day of the previous month, so a 1-based month yields that
        // month's length: month 2 sets Calendar index 2, which is March, and day 0 becomes the
        // last day of February, giving 28 or 29.
        cal.set(year, month, 0);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
