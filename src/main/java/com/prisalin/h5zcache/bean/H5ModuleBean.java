/*
 * Holds one offline module, both as parsed from the config's modules list and as saved back under
 * the download state. fastjson fills and writes it through the getters and setters.
 */
package com.prisalin.h5zcache.bean;

/**
 * 离线包模块
 */
public class H5ModuleBean {
    /** 缓存状态 0.未缓存 1.下载未解压 2.解压成功 */
    private String state = "0";
    /**
     * H5ConfigOperate sets this to the unzipped directory once state becomes "2".
     */
    private String path;
    /**
     * Path of the local zip file, set after the download succeeds, together with state "1".
     */
    private String zipPath;
    private String name;
    private String url;
    /**
     * A module is downloaded again only when this differs from the local copy's version.
     */
    private String version;
    private String onlineUrl;
    private String md5;
    /**
     * start() downloads modules in ascending order of this number.
     */
    private int sequenceNum;
    private String type;
    /** 是否需要预加载，0 则忽略 */
    private String preLoad;

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getZipPath() { return zipPath; }
    public void setZipPath(String zipPath) { this.zipPath = zipPath; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getOnlineUrl() { return onlineUrl; }
    public void setOnlineUrl(String onlineUrl) { this.onlineUrl = onlineUrl; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public int getSequenceNum() { return sequenceNum; }
    public void setSequenceNum(int sequenceNum) { this.sequenceNum = sequenceNum; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPreLoad() { return preLoad; }
    public void setPreLoad(String preLoad) { this.preLoad = preLoad; }
}
