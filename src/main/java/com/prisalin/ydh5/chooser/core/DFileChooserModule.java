/*
 * Handles file inputs in web pages. Calling init from script installs a chrome client whose
 * onShowFileChooser stores the page's callback and routes the request. Media-only accept types go
 * to an IMediaSelector created from the static selectorClass, which reports back through onResult
 * or onCancel. Any other type opens the system document picker, whose answer returns via
 * onActivityResult and handleResult. Every answering path sends one value, URIs or null, to the
 * stored callback and then clears it.
 */
package com.prisalin.ydh5.chooser.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.bonree.sdk.agent.engine.external.X5WebViewInstrumentation;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.prisalin.log.LogUtils;
import com.prisalin.ydh5.chooser.selector.PictureSelectorImpl;
import com.prisalin.ydh5.chooser.util.MimeType;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import java.io.File;
import java.util.Arrays;

/**
 * 网页的文件选择模块
 */
public class DFileChooserModule extends BaseH5Module implements SelectCallback {
    /**
     * Shared by all module instances. selectFile creates a new instance by reflection each time,
     * so an implementation needs an accessible no-argument constructor; with null, media requests
     * start no picker.
     */
    public static Class<? extends IMediaSelector> selectorClass = PictureSelectorImpl.class;
    ValueCallback<Uri[]> fileChooserCallback;
    static public final int REQUEST_PICK_FILE = 1001;

    /**
     * 选择媒体选择的实现类
     */
    public static void selMediaSelectorImpl(Class<? extends IMediaSelector> selectorClass) {
        DFileChooserModule.selectorClass = selectorClass;
    }

    @JavascriptInterface
    public void init(Object object) {
        getH5SdkInstance().getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // The callback is stored before routing so later results can find it. If routing
                // throws, null is sent at once and the field is cleared.
                fileChooserCallback = valueCallback;
                try {
                    selectFile(fileChooserParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    valueCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }
                // true 表示消耗事件
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // This client replaces the previous one, so progress goes to the instrumentation
                // hook as well as the default handling.
                X5WebViewInstrumentation.setProgressChanged(webView,i);
                super.onProgressChanged(webView, i);
            }
        });
    }


    final void selectFile(WebChromeClient.FileChooserParams fileChooserParams) {
        int selectMimeType = 0;//获取选择的是媒体类型，默认全选
        int selectionMode = 1;//获取选择模式(单选或多选)
        int selectType = 0;//是处理系统文件还是自定义
        boolean gifEnable = false;//是否显示gif文件
        //获取MimeType
        String[] mineTypes = fileChooserParams.getAcceptTypes();
        LogUtils.getInstance().e("选择的文件类型：" + Arrays.toString(fileChooserParams.getAcceptTypes()));
        //从类型判断是否包含图片、视频
        boolean hasImage = false;
        boolean hasVideo = false;
        if (mineTypes.length != 0) {
            for (int i = 0; i < mineTypes.length; i++) {
                String item = mineTypes[i];
                if (!TextUtils.isEmpty(item)) {
                    if (item.contains("image") || item.contains("png") || item.contains("jpg") || item.contains("jpeg") || item.contains("gif")) {
                        hasImage = true;
                        if (item.contains("/*") || item.contains("gif")) {
                            gifEnable = true;
                        }
                    } else if (item.contains("video") || item.contains("mp4") || item.contains("avi") || item.contains("mov")) {
                        hasVideo = true;
                    } else {
                        selectType = 1;
                        break;
                    }
                }
            }
        } else {
            // An empty accept list means images only; an array of only blank entries also ends at
            // TYPE_IMAGE, through the final else below.
            hasImage = true;
            selectType = 0;
        }
        if (selectType == 1) {
            pickSystemFile(mineTypes);
        } else {
            if (hasImage && hasVideo) {
                selectMimeType = SelectMediaConfig.TYPE_ALL;
            } else if (hasVideo) {
                selectMimeType = SelectMediaConfig.TYPE_VIDEO;
            } else {
                selectMimeType = SelectMediaConfig.TYPE_IMAGE;
            }
            // The web view's multiple mode maps to MULTIPLE; every other mode maps to SINGLE.
            selectionMode = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE ? SelectMediaConfig.MULTIPLE : SelectMediaConfig.SINGLE;
            Context context = getH5SdkInstance().getContext();
            SelectMediaConfig selectMediaConfig =
                    new SelectMediaConfig(selectMimeType, selectionMode, gifEnable);
            if (selectorClass != null) {
                try {
                    IMediaSelector iMediaSelector = selectorClass.newInstance();
                    iMediaSelector.selectMedia(context, selectMediaConfig, this);
                } catch (Exception e) {
                }
            }
        }
    }


    private void pickSystemFile(String[] mimeTypes) {
        try {
            final Activity parent = (Activity) getH5SdkInstance().getContext();
            Intent intent = new Intent(
                    Intent.ACTION_OPEN_DOCUMENT);

            intent.addCategory(Intent.CATEGORY_OPENABLE);

            intent.setType("*/*");// 无类型限制
            String extraMimeTypes[] = new String[mimeTypes.length];
            for (int i = 0; i < mimeTypes.length; i++) {
                String item = MimeType.getMimeTypeForSuffix(mimeTypes[i]);
                extraMimeTypes[i] = item;
            }

            intent.putExtra(Intent.EXTRA_MIME_TYPES, extraMimeTypes);

            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            int flag = 0;

            intent.addFlags(flag);
            parent.startActivityForResult(intent, REQUEST_PICK_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here. A cancelled pick and an OK result without data
        // both reach the page as null.
        if (requestCode == REQUEST_PICK_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imgUri = data == null ? null : data.getData();
                handleResult(imgUri);
            } else {
                //未选择文件时给web发送null
                handleResult(null);
            }
        }
    }

    /**
     * Wraps one URI in a one-element array, or passes null; since only data.getData() is read, at
     * most one URI reaches the page.
     */
    public void handleResult(Uri uri) {
        if (fileChooserCallback != null) {
            Uri uris[] = uri == null ? null : new Uri[]{uri};
            fileChooserCallback.onReceiveValue(uris);
            fileChooserCallback = null;
        }
    }


    /**
     * 需要转换成安全的uri
     */
    private Uri tryToFixUri(Uri uri) {
        // Only a URI with no scheme on Android N or later is rewritten: its string is taken as a
        // file path and turned into a content URI through the authority packageName +
        // ".imgchooser.fileprovider". If FileProvider throws, for example for a path outside its
        // roots, the original URI is returned.
        try {
            //如果scheme为空则使用ContentProvider
            if (TextUtils.isEmpty(uri.getScheme()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Context context = getH5SdkInstance().getContext();
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".imgchooser.fileprovider",
                        new File(uri.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * 转换成安全的uri
     */
    private Uri[] fixUris(Uri uris[]) {
        // Builds a new array of the same length; the input must not be null.
        Uri[] dst = new Uri[uris.length];
        for (int i = 0; i < dst.length; i++) {
            dst[i] = tryToFixUri(uris[i]);
        }
        return dst;
    }

    @Override
    public void onResult(Uri uris[]) {
        // Selector results pass through fixUris first; clearing the callback makes any later
        // result a no-op.
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(fixUris(uris));
            fileChooserCallback = null;
        }
    }

    @Override
    public void onCancel() {
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }
    }
}
