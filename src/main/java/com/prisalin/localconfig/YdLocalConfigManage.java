/*
 * Process-wide singleton holding the Application and gateway credentials. initConfig sets
 * everything except the gateway URL, which callers set separately through the chainable
 * setGatewayUrl; each getter returns null until its value has been set.
 */
package com.prisalin.localconfig;

import android.app.Application;

/**
 * 本地配置：应用信息与网关地址（网关地址由主调设置）
 */
public class YdLocalConfigManage {
    private static final YdLocalConfigManage INSTANCE = new YdLocalConfigManage();
    private Application application;
    private String gatewayUrl;
    private String gatewayId;
    private String appKey;
    private String appSecret;
    private String channel;

    public static YdLocalConfigManage getInstance() {
        return INSTANCE;
    }

    /**
     * @param appId 网关应用 id
     */
    public void initConfig(Application application, String appId, String appKey, String appSecret, String channel) {
        this.application = application;
        // The appId argument is stored as the gateway id and returned by getGatewayId.
        this.gatewayId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.channel = channel;
    }

    public Application getApplication() {
        return application;
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    /**
     * Returns the same instance so calls can be chained.
     */
    public YdLocalConfigManage setGatewayUrl(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
        return this;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannel() {
        return channel;
    }
}
