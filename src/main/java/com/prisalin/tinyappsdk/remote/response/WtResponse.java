/*
 * Inner business envelope inside the gateway body; the applet-list path reads only data, not
 * result, code or remark.
 */
package com.prisalin.tinyappsdk.remote.response;

/**
 * 业务响应：{result, code, remark, data}
 */
public class WtResponse<T> {
    private boolean result;
    private int code;
    private String remark;
    private T data;

    public boolean isResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }

    public T getData() {
        return data;
    }
}
