package com.prisalin.ydbox.common.bean;

/** Answer of index/getSwithVal: data is the server address to use instead of the configured one. */
public class CheckUrlResultBean {
    private boolean success;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
