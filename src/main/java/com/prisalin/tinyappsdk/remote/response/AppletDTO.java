/*
 * Plain bean for one mini program as the server sends it. Gson fills these private fields directly
 * from JSON keys of the same names, so renaming a field breaks binding. map2Info turns it into an
 * AppletInfo, putting "" for a null appId or versionName and leaving the runtime fields at their
 * defaults.
 */
package com.prisalin.tinyappsdk.remote.response;

/**
 * 服务端（或 HBuilder 预览二维码）中的小程序信息
 */
public class AppletDTO {
    private String appId;
    private String appName;
    private String versionName;
    private String wgtUrl;
    private String minAppVersion;
    private String type;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getWgtUrl() {
        return wgtUrl;
    }

    public void setWgtUrl(String wgtUrl) {
        this.wgtUrl = wgtUrl;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public void setMinAppVersion(String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
