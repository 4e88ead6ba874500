/*
 * Singleton wrapper over android.util.Log: error messages are always written, info and debug
 * messages only after setDebug(true), and calls without a tag use "YdLog".
 */
package com.prisalin.log;

import android.util.Log;

/**
 * 日志工具：debug 关闭时只输出 error 级别
 */
public class LogUtils {
    private static final String TAG = "YdLog";
    private static final LogUtils INSTANCE = new LogUtils();
    private boolean debug = false;

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void e(String msg) {
        e(TAG, msg);
    }

    public void e(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        i(TAG, msg);
    }

    public void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public void d(String msg) {
        d(TAG, msg);
    }

    public void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }
}
