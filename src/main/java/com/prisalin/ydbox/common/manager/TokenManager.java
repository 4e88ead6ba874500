/*
 * Stores the login token's openid, public key and token string in the "token" preference store
 * through one shared instance. saveToken writes the three keys from a non-null Token, getTokenBean
 * always builds a new Token from them, getToken reads only the token string, and clear empties the
 * whole store.
 */
package com.prisalin.ydbox.common.manager;

import com.prisalin.ydbox.common.bean.Token;
import com.prisalin.ydbox.common.utils.SpUtils;

public class TokenManager {

    private SpUtils sharedPreferences;

    private static class SingletonInstance {
        private static final TokenManager INSTANCE = new TokenManager();
    }

    private TokenManager() {
        sharedPreferences = SpUtils.getInstance("token");
    }

    public static TokenManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public void saveToken(Token bean) {
        sharedPreferences.put("openid", bean.getOpenid());
        sharedPreferences.put("publicKey", bean.getPublicKey());
        sharedPreferences.put("token", bean.getToken());
    }


    public Token getTokenBean() {
        Token bean = new Token();
        bean.setOpenid(sharedPreferences.getString("openid"));
        bean.setPublicKey(sharedPreferences.getString("publicKey"));
        bean.setToken(sharedPreferences.getString("token"));
        return bean;
    }

    public String getToken() {
        return sharedPreferences.getString("token");
    }

    public void clear() {
        sharedPreferences.clear();
    }

}
