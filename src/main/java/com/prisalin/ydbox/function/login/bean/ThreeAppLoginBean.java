/*
 * Plain holder for a third-party app's login data. It keeps display data (icon, name, type, avatar
 * URL) and identifiers, plus an app key and secret, each with a getter and setter. No field is
 * checked or filled in by default.
 */
package com.prisalin.ydbox.function.login.bean;

public class ThreeAppLoginBean {


    /**
     * The fields have package access, so code in this package can read or write them without the
     * accessors.
     */
    String icon;
    String appName;

    String appType;

    /**
     * Misspellings such as appcationId and avaterUrl carry into the accessor names. A getter-based
     * JSON mapper would use those spellings as property names, so renaming them changes the keys.
     */
    String appcationId;
    String developmentId;
    String appMD5;

    String appId;
    String ydtbAppkey;
    String ydtbAppSecret;
    String avaterUrl;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppcationId() {
        return appcationId;
    }

    public void setAppcationId(String appcationId) {
        this.appcationId = appcationId;
    }

    public String getDevelopmentId() {
        return developmentId;
    }

    public void setDevelopmentId(String developmentId) {
        this.developmentId = developmentId;
    }

    public String getAppMD5() {
        return appMD5;
    }

    public void setAppMD5(String appMD5) {
        this.appMD5 = appMD5;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getYdtbAppkey() {
        return ydtbAppkey;
    }

    public void setYdtbAppkey(String ydtbAppkey) {
        this.ydtbAppkey = ydtbAppkey;
    }

    public String getYdtbAppSecret() {
        return ydtbAppSecret;
    }

    public void setYdtbAppSecret(String ydtbAppSecret) {
        this.ydtbAppSecret = ydtbAppSecret;
    }

    public String getAvaterUrl() {
        return avaterUrl;
    }

    public void setAvaterUrl(String avaterUrl) {
        this.avaterUrl = avaterUrl;
    }
}
