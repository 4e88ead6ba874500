package com.prisalin.ydbox.common.photo;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * description 相册选择
 */
public class PhotoSelectorBuilder {

    /**
     * Every builder call only forwards to this instance, which holds the picker and all option
     * values until forResult.
     */
    private PhotoSelectorUtils photoSelector;

    /**
     * Package-private; callers get an instance through PhotoSelectorUtils.with, which binds the
     * picker to this Activity.
     */
    PhotoSelectorBuilder(Activity act) {
        photoSelector = new PhotoSelectorUtils();
        photoSelector.init(act);
    }

    /**
     * Same as the Activity form, but binds the picker to the Fragment.
     */
    PhotoSelectorBuilder(Fragment fragment) {
        photoSelector = new PhotoSelectorUtils();
        photoSelector.init(fragment);
    }

    /**
     * 启动相机并传入多媒体的类型
     *
     * @param mimeType 多媒体的类型如:PictureMimeType.ofImage()
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder openCamera(int mimeType) {
        // One of openCamera or openGallery must run before forResult, since only they create the
        // selection model; if both are called, the later one replaces the earlier.
        photoSelector.openCamera(mimeType);
        return this;
    }

    /**
     * 启动相册并传入需要的多媒体类型
     *
     * @param mimeType 多媒体的类型如:PictureMimeType.ofImage()
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder openGallery(int mimeType) {
        photoSelector.openGallery(mimeType);
        return this;
    }

    /**
     * 相册主题
     *
     * @param theme 相册主题如R.style....
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder theme(int theme) {
        // Option setters only record values, so they may come before or after openCamera or
        // openGallery; the last value set wins.
        photoSelector.theme(theme);
        return this;
    }

    /**
     * 选择模式
     *
     * @param selectionMode 选择的模式如:PictureConfig.MULTIPLE
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder selectionMode(int selectionMode) {
        photoSelector.selectionMode(selectionMode);
        return this;
    }

    /**
     * 最大选择个数
     *
     * @param maxSelectNum 最大选择个数
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder maxSelectNum(int maxSelectNum) {
        photoSelector.maxSelectNum(maxSelectNum);
        return this;
    }

    /**
     * 已选列表
     *
     * @param selectionMedia 已选的列表
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder selectionMedia(List<LocalMedia> selectionMedia) {
        photoSelector.selectionMedia(selectionMedia);
        return this;
    }

    /**
     * 最小选择个数
     *
     * @param minSelectNum 最小选择个数
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder minSelectNum(int minSelectNum) {
        photoSelector.minSelectNum(minSelectNum);
        return this;
    }

    /**
     * 是否能编辑照片
     *
     * @param enableCrop 是否能编辑
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder enableCrop(boolean enableCrop) {
        photoSelector.enableCrop(enableCrop);
        return this;
    }

    /**
     * 编辑照片的比例
     *
     * @param aspect_ratio_x 比例1
     * @param aspect_ratio_y 比例2
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder withAspectRatio(int aspect_ratio_x, int aspect_ratio_y) {
        photoSelector.withAspectRatio(aspect_ratio_x, aspect_ratio_y);
        return this;
    }

    /**
     * 每行数目
     *
     * @param imageSpanCount 数目
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder imageSpanCount(int imageSpanCount) {
        photoSelector.imageSpanCount(imageSpanCount);
        return this;
    }

    /**
     * 是否能预览照片
     *
     * @param enablePreview 是否能预览照片
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder enablePreview(boolean enablePreview) {
        photoSelector.enablePreview(enablePreview);
        return this;
    }

    /**
     * 剪切压缩
     *
     * @param cropCompress 剪切压缩
     * @return 当前PhotoSelectorBuilder
     */
    public PhotoSelectorBuilder setCropCompress(int cropCompress) {
        photoSelector.setCropCompress(cropCompress);
        return this;
    }

    /**
     * 启动
     *
     * @param requestCode 图片选择返回code
     */
    public void forResult(int requestCode) {
        // Applies every recorded option and launches the picker; the result comes back to the
        // bound Activity or Fragment under requestCode.
        photoSelector.forResult(requestCode);
    }

}
