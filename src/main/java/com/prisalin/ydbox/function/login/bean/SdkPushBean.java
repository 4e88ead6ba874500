package com.prisalin.ydbox.function.login.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Outcome of a job done for another app (scan, face check, authorisation): success, a message and,
 * for an authorisation, the data handed back.
 */
public class SdkPushBean {
    private boolean success;
    private String message;
    private JSONObject jsonObject;

    public SdkPushBean(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
