/*
 * Opens a gallery picker configured from a SelectMediaConfig and receives the picker's result
 * itself, acting as its result listener. selectMedia stores the caller's callback before opening
 * the picker. onResult turns each picked item's path into a Uri and hands the array to that
 * callback. An empty or null result is treated as a cancel. After a result or a cancel is
 * delivered, the callback is cleared, so it is notified at most once. A sandbox engine copies each
 * picked file into app storage and reports the copy keyed by its source path.
 */
package com.prisalin.ydh5.chooser.selector;

import android.content.Context;
import android.net.Uri;

import com.prisalin.picture.lib.basic.PictureSelector;
import com.prisalin.picture.lib.engine.UriToFileTransformEngine;
import com.prisalin.picture.lib.entity.LocalMedia;
import com.prisalin.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.prisalin.picture.lib.interfaces.OnResultCallbackListener;
import com.prisalin.picture.lib.utils.SandboxTransformUtils;
import com.prisalin.ydh5.chooser.core.IMediaSelector;
import com.prisalin.ydh5.chooser.core.SelectCallback;
import com.prisalin.ydh5.chooser.core.SelectMediaConfig;

import java.util.ArrayList;

public class PictureSelectorImpl implements IMediaSelector, OnResultCallbackListener<LocalMedia> {
    /**
     * Set by selectMedia and nulled after delivery; a second selectMedia before the picker returns
     * replaces the first callback, which then never hears back.
     */
    private SelectCallback mSelectCallback;


    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // A null or empty list goes to onCancel, so callers never receive an empty array.
        if (result != null && result.size() > 0) {
            Uri[] resultArray = new Uri[result.size()];
            for (int i = 0; i < result.size(); i++) {
                LocalMedia localMedia = result.get(i);
                String path = localMedia.getPath();
                // The path string is parsed as-is, and the array keeps the picker's order.
                resultArray[i] = Uri.parse(path);
            }

            if (mSelectCallback != null) {
                mSelectCallback.onResult(resultArray);
                // Cleared so that any later callback from the picker cannot reach this caller a
                // second time.
                mSelectCallback = null;
            }
        } else {
            onCancel();
        }
    }

    @Override
    public void onCancel() {
        if (mSelectCallback != null) {
            mSelectCallback.onCancel();
            mSelectCallback = null;
        }
    }

    @Override
    public void selectMedia(Context context, SelectMediaConfig config, final SelectCallback callback) {
        // Must be stored before opening the gallery, because the picker reports back through this
        // object's onResult and onCancel.
        mSelectCallback = callback;

        int selectMimeType = config.getSelectMimeType();
        int selectionMode = config.getSelectionMode();
        // A mime type of 1 takes MAX_IMAGE_SIZE, and any other value takes MAX_VIDEO_SIZE.
        long selectMaxFileSize = selectMimeType == 1 ? SelectMediaConfig.MAX_IMAGE_SIZE : SelectMediaConfig.MAX_VIDEO_SIZE;
        PictureSelector.create(context)
                .openGallery(selectMimeType)
                .setImageEngine(GlideEngine.createGlideEngine())
                .isGif(config.isGifEnable())
                .setSelectionMode(selectionMode)
                .isDirectReturnSingle(true)
                .isDisplayCamera(true)
                .isPreviewAudio(false)
                .isWithSelectVideoImage(true)//视频和照片一起选
                .setSelectMaxFileSize(selectMaxFileSize)//最大选择文件体积
                .setMaxSelectNum(9)
                .setMaxVideoSelectNum(3)
                .isFilterSizeDuration(true)
                .setSandboxFileEngine(new UriToFileTransformEngine() {
                    @Override
                    public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
                        // The listener gets the original path as key and the sandbox copy's path
                        // as value; with a null listener no copy is made.
                        if (call != null) {
                            call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
                        }
                    }
                })
                .forResult(PictureSelectorImpl.this);
    }
}
