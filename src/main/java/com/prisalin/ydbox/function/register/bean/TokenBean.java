package com.prisalin.ydbox.function.register.bean;

/**
 * Registration token returned by the SMS code check.
 */
public class TokenBean {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
