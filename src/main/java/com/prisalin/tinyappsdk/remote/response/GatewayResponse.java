/*
 * Outer gateway envelope; when TinyHttp parses into a subclass, success false becomes a failure
 * carrying errorcode and msg.
 */
package com.prisalin.tinyappsdk.remote.response;

/**
 * 网关响应外层：{success, errorcode, msg, body}
 */
public class GatewayResponse<T> {
    private boolean success;
    private String errorcode;
    private String msg;
    private T body;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public T getBody() {
        return body;
    }
}
