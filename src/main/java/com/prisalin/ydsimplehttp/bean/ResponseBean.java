/*
 * Holds the gateway's outer reply: a success flag, an error code kept as a string, a message and a
 * body. The body is an untyped Object, so its actual type is whatever the code that filled it put
 * there.
 */
package com.prisalin.ydsimplehttp.bean;

/**
 * 网关响应外层
 */
public class ResponseBean {
    private boolean success;
    private String errorcode;
    private String msg;
    private Object body;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
