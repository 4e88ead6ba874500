/*
 * Value object passed from DFileChooserModule to an IMediaSelector. It says which media to show
 * (TYPE_ALL, TYPE_IMAGE or TYPE_VIDEO), whether SINGLE or MULTIPLE items may be picked, and
 * whether gifs are allowed.
 */
package com.prisalin.ydh5.chooser.core;

/**
 * 选择的媒体配置
 */
public class SelectMediaConfig {
    public final static int TYPE_ALL = 0;//全选
    public final static int TYPE_IMAGE = 1;//只显示图片
    public final static int TYPE_VIDEO = 2;//只显示视频

    public final static int SINGLE = 1;//选择一个
    public final static int MULTIPLE = 2;//选择多个

    /**
     * MB is 1024 × 1024 bytes, so the size limits are 10 MB = 10485760 and 30 MB = 31457280 bytes.
     * They are mutable statics and not read in this class.
     */
    public static final long MB = 1048576;
    public static long MAX_IMAGE_SIZE = 10 * MB;
    public static long MAX_VIDEO_SIZE = 30 * MB;
    //选择媒体类型
    private int selectMimeType = TYPE_IMAGE;//默认只显示图片
    //选择模式
    private int selectionMode = SINGLE;//SINGLE 或 MULTIPLE
    //是否可以选择gif
    private boolean gifEnable;

    public SelectMediaConfig(int selectMimeType, int selectionMode, boolean gifEnable) {
        this.selectMimeType = selectMimeType;
        this.selectionMode = selectionMode;
        this.gifEnable = gifEnable;
    }

    public boolean isGifEnable() {
        return gifEnable;
    }

    public void setGifEnable(boolean gifEnable) {
        this.gifEnable = gifEnable;
    }

    public int getSelectMimeType() {
        return selectMimeType;
    }

    public void setSelectMimeType(int selectMimeType) {
        this.selectMimeType = selectMimeType;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }
}
