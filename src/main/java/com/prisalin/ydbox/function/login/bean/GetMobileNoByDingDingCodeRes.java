/*
 * Plain holder for a response with a temporary sequence value and a mobile number, each with a
 * getter and setter.
 */
package com.prisalin.ydbox.function.login.bean;

public class GetMobileNoByDingDingCodeRes {
    private String tmpUniqueSeq;
    private String mobile;

    public String getTmpUniqueSeq() {
        return tmpUniqueSeq;
    }

    public void setTmpUniqueSeq(String tmpUniqueSeq) {
        this.tmpUniqueSeq = tmpUniqueSeq;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
