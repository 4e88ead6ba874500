/*
 * Generic holder of one server result, with the payload typed by T so that one class serves every
 * response shape. Besides the payload it keeps the success flag, a numeric code, two message texts
 * and the three session values that come with a renewed session.
 */
package com.prisalin.ydbox.common.http;

/**
 * Business result inside the BaseResult envelope ("body"): result tells success, code and
 * remark/msg describe it, data is the payload; token, publicKey and openid come when the server
 * renews the session.
 */
public class HttpResult<T> {
    private boolean result;
    private int code;
    private String remark;
    private String msg;
    private String token;
    private String publicKey;
    private String openid;
    /**
     * Null until set, e.g. when the answer carries no payload.
     */
    private T data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // publicKey and openid are not part of the text, while token and data are; data is shown
        // through its own toString.
        return "HttpResult{result=" + result + ", code=" + code + ", remark='" + remark + "', msg='" + msg
                + "', token='" + token + "', data=" + data + '}';
    }
}
