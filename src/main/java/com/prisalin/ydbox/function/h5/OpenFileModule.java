/*
 * Routes the web page's file-input requests to a native picker. Calling openFile installs a
 * WebChromeClient whose onShowFileChooser keeps the pending ValueCallback in a field and shows a
 * bottom sheet offering camera photo, gallery or camera video. The picker result returns through
 * onActivityResult, where selected paths become Uris handed to the stored callback, while other
 * results answer it with null; either way the field is then cleared.
 */
package com.prisalin.ydbox.function.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.bonree.sdk.agent.engine.external.X5WebViewInstrumentation;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.dialog.bottom.BottomSheetDialogUtils;
import com.prisalin.ydbox.common.photo.PhotoSelectorUtils;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import java.util.List;

public class OpenFileModule extends BaseH5Module {
    /**
     * The page's pending file-chooser callback; it holds at most one request and is set to null
     * once answered, so each callback is answered once.
     */
    ValueCallback<Uri[]> fileChooserCallback;

    @JavascriptInterface
    public void setChooseType(Object data) {
        Log.e("tag", "setChooseType");

    }

    @JavascriptInterface
    public void openFile(Object data) {
        // File chooser requests are handled here only after the page has called openFile, since
        // that call replaces the WebView's client with this one.
        getH5SdkInstance().getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                X5WebViewInstrumentation.setProgressChanged(view, newProgress);
                super.onProgressChanged(view, newProgress);
                Log.e("--zxg---", newProgress + "");
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileChooserCallback = filePathCallback;
                selectFile();
                // Returning true tells the WebView that this client will answer filePathCallback
                // itself.
                return true;
            }

            private void selectFile() {
                Context context = getContext();

                // When the module's context is not an Activity, no sheet is shown and the stored
                // callback stays pending.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            showBottomSheet(activity);
                        }
                    });
                }
            }
        });

    }

    final void showBottomSheet(Activity activity) {
        BottomSheetDialogUtils
                .with(activity)
                .setTitle("请选择您的上传方式")
                .setContentList("拍照", "相册", "录像")
                .setListener(di -> clearUploadMessage())
                .show((v, position) -> {
                    // Positions follow the content list order: 0 photo camera, 1 gallery, 2 video
                    // camera; both camera choices use request code 909 and the gallery uses 188,
                    // the two codes onActivityResult accepts.
                    if (position == 0) {
                        PhotoSelectorUtils.with(activity).openCamera(PictureMimeType.ofImage()).forResult(909);
                    } else if (position == 1) {
                        PhotoSelectorUtils.with(activity).openGallery(PictureMimeType.ofAll()).theme(R.style.picture_default_style).selectionMode(2).enableCrop(false).forResult(188);
                    } else if (position == 2) {
                        PhotoSelectorUtils.with(activity).openCamera(PictureMimeType.ofVideo()).forResult(909);
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for 909 or 188 delivers files; an OK result with null data leaves the
        // callback pending, and any other result, including one for an unrelated request code,
        // answers the pending chooser with null.
        if (resultCode == Activity.RESULT_OK && (requestCode == 909 || requestCode == 188)) {
            if (data != null) {
                dealResult(data);
            }
        } else {
            clearUploadMessage();
        }
    }


    /**
     * Uris are parsed from each selected item's path string; if no chooser is pending they are
     * discarded.
     */
    private void dealResult(Intent data) {
        List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
        Uri[] uris = new Uri[localMedia.size()];
        for (int i = 0; i < localMedia.size(); i++) {
            uris[i] = Uri.parse(localMedia.get(i).getPath());
        }

        if (fileChooserCallback == null) {
            return;
        }

        fileChooserCallback.onReceiveValue(uris);
        fileChooserCallback = null;
    }

    private void clearUploadMessage() {
        if (fileChooserCallback == null) {
            return;
        }

        fileChooserCallback.onReceiveValue(null);
        fileChooserCallback = null;
    }

}
