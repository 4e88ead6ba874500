/*
 * Android logging helper that sends each message under the fixed tag "wzj" and prefixes it with
 * the calling class, method and line number, taken from the current thread's stack. Each level
 * method first checks its own static allow flag, then fetches the caller frame through
 * getCallerStackTraceElement, formats it with generateTag and hands the result to
 * android.util.Log. The flag fields and customTagPrefix are shared mutable static state, so
 * changing them at runtime affects every later call from every thread. dCallers instead logs five
 * consecutive frames to show a call chain.
 */
package com.prisalin.ydbox.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.prisalin.ydbox.common.config.Config;

/**
 * <p>
 * log信息
 */

public class UtilsLog {

    public static final String TAG = "wzj";
    /**
     * When non-empty, this text is put in front of every formatted frame with a colon, e.g.
     * "X:Foo.bar(L:12)"; an empty value adds nothing.
     */
    public static String customTagPrefix = "";

    private UtilsLog() {
    }

    /**
     * The flags are read once, from Config.isDebug, when the class initialises, and can be
     * reassigned afterwards; error logging alone is on regardless of the debug setting.
     */
    public static boolean allowD = Config.isDebug;
    public static boolean allowE = true;
    public static boolean allowI = Config.isDebug;
    public static boolean allowV = Config.isDebug;
    public static boolean allowW = Config.isDebug;
    public static boolean allowWtf = Config.isDebug;

    /**
     * Zero means log has not been called yet; each later call overwrites it with the current time.
     */
    private static long timeMillions = 0;

    private static String generateTag(StackTraceElement caller) {

        String tag = "%s.%s(L:%d)";

        String tagText = String.format(tag, caller.getClassName().substring(caller.getClassName().lastIndexOf(".") + 1), caller.getMethodName(), caller.getLineNumber());
        tagText = TextUtils.isEmpty(customTagPrefix) ? tagText : customTagPrefix + ":" + tagText;
        return tagText + " ---> ";
    }

    private static String generateTag(StackTraceElement[] caller) {

        String tag = "%s.%s(L:%d)";

        String framesText = "";
        // Frames 4 to 8 are the five frames starting at the code that called dCallers, since
        // dCallers passes the whole stack. A stack shorter than 9 frames throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 4; i <= 8; i++) {
            StackTraceElement element = caller[i];
            String tagText = String.format(tag, element.getClassName().substring(element.getClassName().lastIndexOf(".") + 1), element.getMethodName(), element.getLineNumber());
            tagText = TextUtils.isEmpty(customTagPrefix) ? tagText : customTagPrefix + ":" + tagText;
            framesText = framesText + "   " + tagText + " \n ";
        }


        // The frames are joined line by line between arrow markers, so a single log entry holds
        // the whole chain.
        return " ----------> \n " + framesText + " ----------> ";
    }

    public static void d() {
        if (!allowD) return;

        // The frame must be taken directly inside the public logging method, because
        // getCallerStackTraceElement counts a fixed number of frames up from there; an extra
        // wrapper call would report the wrong location.
        StackTraceElement caller = getCallerStackTraceElement();

        Log.d(TAG, UtilsLog.generateTag(caller));

    }

    public static void dCallers() {
        if (!allowD) return;

        StackTraceElement[] caller = getStackTraceElement();

        Log.d(TAG, UtilsLog.generateTag(caller));

    }



    public static void d(Object content) {
        if (!allowD) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.d(TAG, UtilsLog.generateTag(caller) + content);

    }

    public static void d(String content, Throwable tr) {
        if (!allowD) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.d(TAG, UtilsLog.generateTag(caller) + content, tr);
    }

    public static void e(Object content) {

        if (!allowE) return;

        StackTraceElement caller = getCallerStackTraceElement();

        // "".equals only matches an actual empty String, so other objects pass through unchanged;
        // null or "" becomes "." so the message after the tag is never blank.
        if (content == null || "".equals(content))
            content = ".";


        Log.e(TAG, UtilsLog.generateTag(caller) + String.valueOf(content));
    }

    public static void e(String content, Throwable tr) {
        if (!allowE) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.e(TAG, UtilsLog.generateTag(caller) + content, tr);
    }

    public static void i(String content) {
        if (!allowI) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.i(TAG, UtilsLog.generateTag(caller) + content);
    }

    public static void i(String content, Throwable tr) {
        if (!allowI) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.i(TAG, UtilsLog.generateTag(caller) + content, tr);
    }

    public static void v(String content) {
        if (!allowV) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.v(TAG, UtilsLog.generateTag(caller) + content);

    }

    public static void v(String content, Throwable tr) {
        if (!allowV) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.v(TAG, UtilsLog.generateTag(caller) + content, tr);
    }

    public static void w(String content) {
        if (!allowW) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.w(TAG, UtilsLog.generateTag(caller) + content);
    }

    public static void w(String content, Throwable tr) {
        if (!allowW) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.w(TAG, UtilsLog.generateTag(caller) + content, tr);
    }

    public static void w(Throwable tr) {
        if (!allowW) return;

        StackTraceElement caller = getCallerStackTraceElement();
        // The throwable is appended through string concatenation, so only its toString text is
        // logged, not the stack trace that the two-argument overload passes to Log.w.
        Log.w(TAG, UtilsLog.generateTag(caller) + tr);
    }

    public static void wtf(String content) {
        if (!allowWtf) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.wtf(TAG, UtilsLog.generateTag(caller) + content);
    }

    public static void wtf(String content, Throwable tr) {
        if (!allowWtf) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.wtf(TAG, UtilsLog.generateTag(caller) + content, tr);
    }

    public static void wtf(Throwable tr) {
        if (!allowWtf) return;

        StackTraceElement caller = getCallerStackTraceElement();
        Log.wtf(TAG, UtilsLog.generateTag(caller) + tr);
    }

    public static StackTraceElement getCurrentStackTraceElement() {
        // Index 3 is the method that called this helper, counting the stack walk itself and this
        // method as the frames below it.
        return Thread.currentThread().getStackTrace()[3];
    }

    public static StackTraceElement getCallerStackTraceElement() {
        // Index 4 is one frame further out: when called from d, e or another level method, it is
        // the code that called that method.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static StackTraceElement[] getStackTraceElement() {
        return Thread.currentThread().getStackTrace();
    }

    /**
     * Each call stores the current time, so successive calls measure the gap since the previous
     * one; the first call only sets the starting point.
     */
    public static void log(String a) {
        if (timeMillions == 0) {
            timeMillions = System.currentTimeMillis();
        } else {
            long t = System.currentTimeMillis() - timeMillions;
            timeMillions = System.currentTimeMillis();
        }
    }


}
