/*
 * Serializable pair of an auth key and an info string, set together by the constructor or
 * separately through the setters.
 */
package com.meltera.idp4zerotrustlibrary.service.response;

import java.io.Serializable;

public class P12Response implements Serializable  {

    private String authKey;

    private String info;

    public String getAuthKey() {
        return authKey;
    }

    public String getInfo() {
        return info;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public P12Response(String authKey, String info) {
		this.authKey=authKey;
		this.info=info;
	}
}
