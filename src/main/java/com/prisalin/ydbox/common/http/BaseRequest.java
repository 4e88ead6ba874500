/*
 * Carries the fields of the gateway request envelope: action, option, version, req_time, data,
 * appid and token. Only action can be read back through a getter; the other fields are written
 * through setters and have no accessor in this class.
 */
package com.prisalin.ydbox.common.http;

/**
 * The JSON envelope of a gateway request, built by BaseParamsInterceptor from the form fields.
 */
public class BaseRequest {
    private String action;
    private boolean option;
    private String version;
    private long req_time;
    /**
     * data is a String, so any payload has to be turned into text before it is placed here.
     */
    private String data;
    private String appid;
    private String token;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOption(boolean option) {
        this.option = option;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setReq_time(long req_time) {
        this.req_time = req_time;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
