/*
 * Plain holder for two string values, gestureLogin and gestureLoginPassword, each with a getter
 * and setter and no checks.
 */
package com.prisalin.ydbox.function.home.bean;

/**
 * 判断手势登录是否开启
 */
public class GestureIsSettingBean {

    /**
     * Kept as a String, not a boolean; no value of it is interpreted here.
     */
    private String gestureLogin;
    private String gestureLoginPassword;

    public String getGestureLogin() {
        return gestureLogin;
    }

    public void setGestureLogin(String gestureLogin) {
        this.gestureLogin = gestureLogin;
    }

    public String getGestureLoginPassword() {
        return gestureLoginPassword;
    }

    public void setGestureLoginPassword(String gestureLoginPassword) {
        this.gestureLoginPassword = gestureLoginPassword;
    }
}
