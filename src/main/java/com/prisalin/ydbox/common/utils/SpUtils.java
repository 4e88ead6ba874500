/*
 * Wraps one named private SharedPreferences file. getInstance makes a light wrapper that holds
 * only the name, and each call looks the file up again through the application context. Writes use
 * apply, so they reach disk in the background while reads of the same file see them at once. An
 * absent int reads as 0. The static helpers keep the gesture lock pattern and its uniform id in
 * the "gesture" file.
 */
package com.prisalin.ydbox.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisalin.ydbox.common.app.App;
import com.prisalin.ydbox.common.constant.SpKey;

/**
 * One SharedPreferences file of the app, by name. An absent string reads as "".
 */
public class SpUtils {
    /** File of the gesture lock: its pattern (SpKey.LOCK) and the uniform id it belongs to. */
    private static final String GESTURE_FILE = "gesture";
    private final String name;

    private SpUtils(String name) {
        this.name = name;
    }

    public static SpUtils getInstance(String name) {
        // No caching: two calls with the same name give different wrappers over the same
        // underlying file.
        return new SpUtils(name);
    }

    private SharedPreferences sp() {
        return App.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key of this file only; files of other names are untouched.
        sp().edit().clear().apply();
    }

    public static String getLockString() {
        return getInstance(GESTURE_FILE).getString(SpKey.LOCK);
    }

    public static void setLockString(String lock) {
        getInstance(GESTURE_FILE).put(SpKey.LOCK, lock);
    }

    public static String getGestureUniFormId() {
        return getInstance(GESTURE_FILE).getString(SpKey.GESTURE_UNIFORMID);
    }

    public static void setGestureUniFormId(String uniformId) {
        getInstance(GESTURE_FILE).put(SpKey.GESTURE_UNIFORMID, uniformId);
    }
}
