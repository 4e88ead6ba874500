// Stand-in for PictureSelector 2.x LocalMedia: one picked or taken media item and its processed copies.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path, compressPath, cutPath, androidQToPath, mimeType;
    private boolean compressed, cut;
    private long duration, size;
    private int chooseModel;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
    /**
     * No setter exists here, so cutPath stays null and isCut false; the library's LocalMedia has
     * setters for both.
     */
    public String getCutPath() { return cutPath; }
    public boolean isCut() { return cut; }
    public String getAndroidQToPath() { return androidQToPath; }
    public void setAndroidQToPath(String androidQToPath) { this.androidQToPath = androidQToPath; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getChooseModel() { return chooseModel; }
    public void setChooseModel(int chooseModel) { this.chooseModel = chooseModel; }
}
