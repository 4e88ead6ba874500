/*
 * Response envelope that Gson fills from the server reply. HttpTransformer reads success first,
 * then isCipher, and only then the nested HttpResult body, which holds the business outcome.
 */
package com.prisalin.ydbox.common.http;

public class BaseResult<T> {
    private long req_time;
    private long res_time;
    /**
     * Protocol-level outcome. When it is false, errorcode and msg describe the failure and body is
     * not read.
     */
    private boolean success;
    /**
     * Compared against HttpCode.NET_TOKEN_EXPIRED to detect an expired token.
     */
    private String errorcode;
    private String msg;
    private HttpResult<T> body;
    /**
     * Gson binds fields directly, so the JSON key must be isCipher even though the accessors are
     * named cipher.
     */
    private boolean isCipher;

    public long getReq_time() {
        return req_time;
    }

    public void setReq_time(long req_time) {
        this.req_time = req_time;
    }

    public long getRes_time() {
        return res_time;
    }

    public void setRes_time(long res_time) {
        this.res_time = res_time;
    }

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

    public boolean isCipher() {
        return isCipher;
    }

    public void setCipher(boolean cipher) {
        isCipher = cipher;
    }

    public HttpResult<T> getBody() {
        return body;
    }

    public void setBody(HttpResult<T> body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
                "req_time=" + req_time +
                ", res_time=" + res_time +
                ", success=" + success +
                ", errorcode='" + errorcode + '\'' +
                ", msg='" + msg + '\'' +
                ", body=" + body +
                ", isCipher=" + isCipher +
                '}';
    }
}
