/*
 * Holds the three values of a session as plain fields with getters and setters: openid, publicKey
 * and token. Nothing here checks or links them, so each may be null until set.
 */
package com.prisalin.ydbox.common.bean;

/** The session token with its openid and public key. */
public class Token {
    private String openid;
    private String publicKey;
    private String token;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
