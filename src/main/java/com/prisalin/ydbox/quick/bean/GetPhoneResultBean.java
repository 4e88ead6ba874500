package com.prisalin.ydbox.quick.bean;

import java.io.Serializable;

/**
 * Mobile number found for a one-key login token, with the code that logs it in.
 */
public class GetPhoneResultBean implements Serializable {
    private String mobileNo;
    private String verifyCode;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
