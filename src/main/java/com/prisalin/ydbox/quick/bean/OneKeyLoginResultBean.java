package com.prisalin.ydbox.quick.bean;

/**
 * Result of a one-key login: the login token and the record id and tag the server sends.
 */
public class OneKeyLoginResultBean {
    private String id;
    private String loginToken;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
