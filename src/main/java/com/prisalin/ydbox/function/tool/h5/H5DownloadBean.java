/*
 * Holds one H5 module's cache record: where it sits on disk, where its package and online copy
 * are, its version and checksum, its load order, category, preload flag and the text of the last
 * load attempt. fastjson fills it from config JSON in H5LocalListFragment, ModuleAdapter reads it
 * through the getters to build each row, and loadModule writes state and loadResult back after a
 * load.
 */
package com.prisalin.ydbox.function.tool.h5;

/**
 * 预加载模块的下载状态
 */
public class H5DownloadBean {
    private String state;              // 缓存状态 0.未缓存 1.下载未解压 2.解压成功
    private String path;               // 模块所在的文件路径
    private String zipPath;            // 压缩文件所在的路径
    /**
     * name, url, version, onlineUrl, md5 and sequenceNum are public and also have accessors; the
     * getters turn null into "", but the fields themselves can still hold null.
     */
    public String name;         // 模块的名称
    public String url;          // 模块压缩包地址
    public String version;      // 模块的版本
    public String onlineUrl;    // 线上地址
    public String md5;          // MD5信息
    /**
     * Being an int, sequenceNum reads 0 when the JSON leaves it out.
     */
    public int sequenceNum;     // 预加载模块加载的顺序

    private String type;       // 模块的分类
    private String preLoad;    // 模块是否需要预加载，0 则忽略
    private String loadResult; // 加载结果

    /**
     * Every String getter maps null to "", so callers such as ModuleAdapter.stateAdapt can switch
     * on the value or concatenate it without a null check.
     */
    public String getLoadResult() {
        return loadResult == null ? "" : loadResult;
    }

    public void setLoadResult(String loadResult) {
        this.loadResult = loadResult;
    }

    /**
     * Anything but the exact string "0" counts as preload: null gives true, "1" gives true, ""
     * gives true, "0" gives false.
     */
    public boolean isPreLoadModule() {
        return !"0".equals(preLoad);
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPath() {
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getZipPath() {
        return zipPath == null ? "" : zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version == null ? "" : version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOnlineUrl() {
        return onlineUrl == null ? "" : onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public String getMd5() {
        return md5 == null ? "" : md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSequenceNum() {
        return sequenceNum;
    }

    public void setSequenceNum(int sequenceNum) {
        this.sequenceNum = sequenceNum;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPreLoad() {
        return preLoad == null ? "" : preLoad;
    }

    public void setPreLoad(String preLoad) {
        this.preLoad = preLoad;
    }
}
