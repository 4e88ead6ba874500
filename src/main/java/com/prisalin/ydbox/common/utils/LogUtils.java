package com.prisalin.ydbox.common.utils;

import android.util.Log;

/** Log with the app's tag; debug and info lines only where UtilsLog allows them (debug builds). */
public class LogUtils {
    private static final String TAG = UtilsLog.TAG;

    public static void d(String msg) {
        if (UtilsLog.allowD) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (UtilsLog.allowI) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
