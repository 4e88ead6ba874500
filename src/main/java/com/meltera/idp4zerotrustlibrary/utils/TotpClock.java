/*
 * Gives the current time shifted by a minute offset stored in the default shared preferences under
 * "timeCorrectionMinutes". The offset is cached under a lock. The change listener clears the cache
 * so the next read reloads it.
 */
package com.meltera.idp4zerotrustlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TotpClock implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SharedPreferences preferences;
    public final Object lock = new Object();
    public Integer correctionMinutes;

    public TotpClock(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    public long getCorrectedTimeMillis() {
        long millis = System.currentTimeMillis();
        // The offset is widened to long before multiplying; for example, -2 minutes subtracts
        // 120000 ms.
        millis += ((long) getTimeCorrectionMinutes()) * 60 * 1000;

        return millis;
    }

    public int getTimeCorrectionMinutes() {
        synchronized (lock) {
            if (correctionMinutes == null) {
                try {
                    correctionMinutes = preferences.getInt("timeCorrectionMinutes", 0);
                } catch (ClassCastException ignored) {
                    // Falls back to reading the offset as a string; a non-numeric value makes
                    // Integer.valueOf throw NumberFormatException.
                    correctionMinutes = Integer.valueOf(preferences.getString("timeCorrectionMinutes", Integer.toString(0)));
                }
            }

            return correctionMinutes;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key.equals("timeCorrectionMinutes")){
            synchronized (lock) {
                // Clearing to null makes the next getTimeCorrectionMinutes call read the new
                // value.
                correctionMinutes = null;
            }
        }
    }
}
