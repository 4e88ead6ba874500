package com.prisalin.picture.lib.entity;

/**
 * 选中的媒体：path 为内容 uri 文本，sandboxPath 为复制到应用目录后的路径
 */
public class LocalMedia {
    private String path;
    private String mimeType;
    private long size;
    private String sandboxPath;

    public LocalMedia(String path, String mimeType, long size) {
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
    }

    public String getPath() { return path; }
    public String getMimeType() { return mimeType; }
    public long getSize() { return size; }
    public String getSandboxPath() { return sandboxPath; }
    public void setSandboxPath(String sandboxPath) { this.sandboxPath = sandboxPath; }
}
