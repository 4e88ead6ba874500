/*
 * Keeps one mobile number in its own "mobile" preference store through a single shared instance;
 * getMobileNo falls back to an empty string when nothing was saved, and
 * UserManager.setLocalMobileNo also writes here.
 */
package com.prisalin.ydbox.common.manager;

import com.prisalin.ydbox.common.utils.SpUtils;

public class MobileManager {
    public static final String MOBILE_KEY = "MOBILE";
    private SpUtils sharedPreferences;

    private static class SingletonInstance {
        private static final MobileManager INSTANCE = new MobileManager();
    }

    private MobileManager() {
        sharedPreferences = SpUtils.getInstance("mobile");
    }

    public static MobileManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public void saveMobileNo(String mobilNo) {
        sharedPreferences.put(MOBILE_KEY, mobilNo);
    }

    public String getMobileNo() {
        return sharedPreferences.getString(MOBILE_KEY, "");
    }

}
