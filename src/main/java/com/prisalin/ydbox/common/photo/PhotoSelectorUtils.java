/*
 * Wraps the picture selector library for picking or shooting photos. The static with methods
 * create a PhotoSelectorBuilder, which calls init and then forwards each chained setting to an
 * instance of this class. The setters only store values in fields, and nothing reaches the library
 * until forResult applies them all and launches. openCamera or openGallery must run before
 * forResult, because forResult builds on the selection model those calls store.
 */
package com.prisalin.ydbox.common.photo;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.prisalin.ydbox.R;

import java.util.List;

/**
 * description 图片选择工具
 */

public class PhotoSelectorUtils {

    /**
     * Holds nothing until openCamera or openGallery sets it; forResult then replaces it with the
     * results of its chained calls.
     */
    private PictureSelectionModel selectionModel;
    /**
     * Stays null unless selectionMedia is called, and is passed to the model unchanged.
     */
    private List<LocalMedia> photoSelectionMedia;
    private PictureSelector pictureSelector;
    private int defaultStyle;
    private int cropCompress;
    private int photoTheme;
    private int photoSelectionMode;
    private int photoMaxSelectNum;
    private int photoMinSelectNum;
    private int photoImageSpanCount;
    private boolean photoImageEnableCrop;
    private int photoImageX;
    private int photoImageY;
    private boolean enablePreview;

    /**
     * Defaults used when the builder sets nothing: at most 9 and at least 1 item, 4 items per row,
     * a 16 by 9 crop ratio and a crop compress quality of 80.
     */
    public PhotoSelectorUtils() {
        defaultStyle = R.style.picture_default_style;
        cropCompress = 80;
        photoTheme = R.style.picture_default_style;
        photoSelectionMode = 2;
        photoMaxSelectNum = 9;
        photoMinSelectNum = 1;
        photoImageSpanCount = 4;
        photoImageEnableCrop = false;
        photoImageX = 16;
        photoImageY = 9;
        enablePreview = false;
    }

    public void init(Fragment fragment) {
        pictureSelector = PictureSelector.create(fragment);
    }

    public void init(Activity act) {
        pictureSelector = PictureSelector.create(act);
    }

    /**
     * Needs pictureSelector from init first; both PhotoSelectorBuilder constructors call init
     * before returning.
     */
    public void openCamera(int mimeType) {
        selectionModel = pictureSelector.openCamera(mimeType);
    }

    public void openGallery(int mimeType) {
        selectionModel = pictureSelector.openGallery(mimeType);
    }

    public void theme(int theme) {
        photoTheme = theme;
    }

    public void selectionMode(int selectionMode) {
        photoSelectionMode = selectionMode;
    }

    public void maxSelectNum(int maxSelectNum) {
        photoMaxSelectNum = maxSelectNum;
    }

    public void minSelectNum(int minSelectNum) {
        photoMinSelectNum = minSelectNum;
    }

    public void imageSpanCount(int imageSpanCount) {
        photoImageSpanCount = imageSpanCount;
    }

    public void selectionMedia(List<LocalMedia> selectionMedia) {
        photoSelectionMedia = selectionMedia;
    }

    public void enableCrop(boolean enableCrop) {
        photoImageEnableCrop = enableCrop;
    }

    public void withAspectRatio(int aspect_ratio_x, int aspect_ratio_y) {
        photoImageX = aspect_ratio_x;
        photoImageY = aspect_ratio_y;
    }

    public void enablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
    }

    public void setCropCompress(int cropCompress) {
        this.cropCompress = cropCompress;
    }

    /**
     * Stored values are read only here, so changes made after this call do not affect this launch.
     * Options other than the stored fields are fixed here, for example compression is always on
     * with a minimum compress size of 100.
     */
    public void forResult(int requestCode) {
        selectionModel = selectionModel.theme(photoTheme)
                .imageSpanCount(photoImageSpanCount)
                .selectionMode(photoSelectionMode)
                .minSelectNum(photoMinSelectNum)
                .maxSelectNum(photoMaxSelectNum);
        if (selectionModel != null) {
            selectionModel = selectionModel.selectionMedia(photoSelectionMedia);
        }
        selectionModel.previewImage(enablePreview)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .enableCrop(photoImageEnableCrop)
                .compress(true)
                .synOrAsy(true)
                .withAspectRatio(photoImageX, photoImageY)
                .hideBottomControls(true)
                .isGif(false)
                .isZoomAnim(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .previewEggs(true)
                .cropCompressQuality(cropCompress)
                .minimumCompressSize(100)
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isSingleDirectReturn(true)
                .forResult(requestCode);
    }

    /**
     * Each call makes a new builder and a new instance of this class, so settings never carry over
     * from one launch to the next.
     */
    public static PhotoSelectorBuilder with(Activity act) {
        return new PhotoSelectorBuilder(act);
    }

    public static PhotoSelectorBuilder with(Fragment fragment) {
        return new PhotoSelectorBuilder(fragment);
    }
}
