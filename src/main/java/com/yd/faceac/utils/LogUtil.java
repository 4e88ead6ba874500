/*
 * Sends tagged messages to Android logcat at five levels, gated by a static on/off switch, and
 * also passes every message to an optional LogPrint callback together with its Log level constant.
 */
package com.yd.faceac.utils;

import android.util.Log;

public class LogUtil {

    private static boolean LOG = true;

    /**
     * 是否打印日志
     *
     * @param log boolean
     */
    public static void openLog(boolean log) {
        LOG = log;
    }

    public static boolean isLoggable() {
        return LOG;
    }

    /**
     * The callback is called whether or not LOG is set, so turning logcat output off still lets it
     * record messages.
     */
    private static LogPrint logPrint;

    public static void i(String tag, String msg) {
        if (LOG) Log.i(tag, msg);
        if (logPrint != null) logPrint.log(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        if (LOG) Log.e(tag, msg);
        if (logPrint != null) logPrint.log(Log.ERROR, tag, msg);
    }

    public static void d(String tag, String msg) {
        if (LOG) Log.d(tag, msg);
        if (logPrint != null) logPrint.log(Log.DEBUG, tag, msg);
    }

    public static void v(String tag, String msg) {
        if (LOG) Log.v(tag, msg);
        if (logPrint != null) logPrint.log(Log.VERBOSE, tag, msg);
    }

    public static void w(String tag, String msg) {
        if (LOG) Log.w(tag, msg);
        if (logPrint != null) logPrint.log(Log.WARN, tag, msg);
    }

    public static void setLogPrint(LogPrint printLog) {
        logPrint = printLog;
    }

    public interface LogPrint {
        void log(int logLevel, String tag, String msg);
    }
}
