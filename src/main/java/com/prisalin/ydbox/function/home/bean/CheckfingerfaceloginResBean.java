/*
 * Carries one string value, fingerFaceLogin, through a plain getter and setter.
 */
package com.prisalin.ydbox.function.home.bean;

public class CheckfingerfaceloginResBean {

    private String fingerFaceLogin;

    public String getFingerFaceLogin() {
        return fingerFaceLogin;
    }

    public void setFingerFaceLogin(String fingerFaceLogin) {
        this.fingerFaceLogin = fingerFaceLogin;
    }
}
