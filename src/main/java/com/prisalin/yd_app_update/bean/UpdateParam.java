package com.prisalin.yd_app_update.bean;

import java.util.Map;

/**
 * Body of the version check: the app's gateway id and key, the device, the installed version and
 * optional gray-release tags.
 */
public class UpdateParam {
    private String appid;
    private String appkey;
    private String deviceId;
    private String version;
    private Map<String, Object> tagMap;

    public String getAppid() { return appid; }

    public void setAppid(String appid) { this.appid = appid; }

    public String getAppkey() { return appkey; }

    public void setAppkey(String appkey) { this.appkey = appkey; }

    public String getDeviceId() { return deviceId; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public Map<String, Object> getTagMap() { return tagMap; }

    public void setTagMap(Map<String, Object> tagMap) { this.tagMap = tagMap; }
}
