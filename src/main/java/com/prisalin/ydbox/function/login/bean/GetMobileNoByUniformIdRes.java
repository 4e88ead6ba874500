package com.prisalin.ydbox.function.login.bean;

/**
 * Mobile number found for a uniform id (fingerprint / gesture login), with the code that logs it in.
 */
public class GetMobileNoByUniformIdRes {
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
