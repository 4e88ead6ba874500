package com.prisalin.ydbox.function.msg.bean;

/**
 * Payload of an IDaaS push: the user it is for and the code to confirm.
 */
public class IdaasDateRes {
    private String userId;
    private String verifyCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
