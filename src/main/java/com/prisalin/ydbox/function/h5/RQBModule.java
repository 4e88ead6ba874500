/*
 * Gives web pages a document download centre over the JS bridge. One DownloadManager per module is
 * created lazily in the "rqb" namespace and shared by every call: query lists its records,
 * download starts a job, and pause, cancel and delete act on a job by url. listenProgress points
 * the module's single RQBDownloadListener at the page's handler and registers it as the manager's
 * global listener until the activity is destroyed. open hands an existing local file to
 * DocOpenAPI, while isInstall and registerApp query and extend the apps it can open files with.
 */
package com.prisalin.ydbox.function.h5;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.prisalin.android.download.DownloadManager;
import com.prisalin.android.download.bean.DownloadBean;
import com.prisalin.android.download.listener.GetDownloadCallback;
import com.prisalin.log.LogUtils;
import com.prisalin.opendoc.open.DocOpenAPI;
import com.prisalin.opendoc.open.OpenCallback;
import com.prisalin.opendoc.open.model.AppModel;
import com.prisalin.ydx5webview.jsbridge.callback.YdCompletionHandler;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作文档
 */
public class RQBModule extends BaseH5Module {

    private static final String DOWNLOAD_NAMESPACE = "rqb";
    private static final String QUERY_FILE_KEY = "excelName";
    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
     */
    private static final Long DOWNLOAD_EXPIRE_TIMEOUT = 3 * 24 * 60 * 60 * 1000L;

    private DownloadManager mDownloadManager;
    private RQBDownloadListener mRQBDownloadListener = new RQBDownloadListener();
    /**
     * Bytes per mebibyte, 1024 × 1024, the divisor used by formatFileSize.
     */
    public static final int MB = 1048576;

    /**
     * The manager is built with the first context passed in and reused afterwards, so later
     * contexts are ignored.
     */
    private DownloadManager getDownloadManager(final Context context) {
        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager(context, DOWNLOAD_NAMESPACE, 1);
            mDownloadManager.setQueryFileNameKey(QUERY_FILE_KEY);
        }
        return mDownloadManager;
    }

    /**
     * @param data              处理业务逻辑所必须的参数
     * @param completionHandler 异步回调函数，通过此函数返回回调结果和数据
     * @info 获取文件列表(JS调用)
     */
    @JavascriptInterface
    public void query(Object data, final YdCompletionHandler<JSONArray> completionHandler) {
        DownloadManager dlManager = getDownloadManager(getContext());

        dlManager.getDownloadList(new GetDownloadCallback() {
            @Override
            public void onGetDownload(List<DownloadBean> logs) {
                try {
                    if (logs != null && !logs.isEmpty()) {
                        JSONArray jsonArray = new JSONArray();
                        // At most the first 100 records are examined; records skipped below still
                        // count toward that limit, so fewer than 100 entries may be returned even
                        // when more records exist.
                        int end = Math.min(logs.size(), 100);
                        for (int i = 0; i < end; i++) {
                            DownloadBean downloadBean = logs.get(i);
                            // Records with status 2 are dropped once older than the expiry window:
                            // one created four days ago is skipped, one created two days ago is
                            // listed.
                            if (downloadBean.getStatus() == 2 && System.currentTimeMillis() - downloadBean.getCreated() > DOWNLOAD_EXPIRE_TIMEOUT) {
                                continue;
                            }

                            JSONObject result = new JSONObject();
                            result.put("url", downloadBean.getUrl());
                            result.put("name", downloadBean.getName());
                            result.put("path", downloadBean.getFilePath());
                            result.put("size", formatFileSize(downloadBean.getSize()));
                            // Progress is converted to the same 0-1 fraction the listener sends,
                            // so 60 is reported as 0.6.
                            result.put("progress", downloadBean.getProgress() / 100.0);
                            result.put("status", downloadBean.getStatus());
                            jsonArray.put(result);
                        }
                        completionHandler.complete(jsonArray);

                    } else {
                        // A null or empty list still completes, with an empty array.
                        JSONArray jsonArray2 = new JSONArray();
                        completionHandler.complete(jsonArray2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Sizes are shown in MB with two decimals, rounding half up: 1,572,864 bytes gives "1.50" and
     * 1,053,819 bytes, about 1.0050003 MB, gives "1.01".
     */
    private String formatFileSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format((double) size / MB);
    }


    /**
     * @param data 处理业务逻辑所必须的参数
     * @info 打开文件(JS调用)
     */
    @JavascriptInterface
    public JSONObject open(Object data) {
        JSONObject result = new JSONObject();
        try {
            // Input other than a JSONObject returns an empty result with no success key.
            if (data instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) data;
                String path = jsonObject.optString("path");
                String url = jsonObject.optString("url");
                String app = jsonObject.optString("app");
                if (app == null) {
                    app = "";
                }

                if (TextUtils.isEmpty(path)) {
                    result.put("success", false);
                    result.put("errCode", 1001);
                    result.put("errMessage", "path参数为空");

                } else {
                    File file = new File(path);
                    Context context = getH5SdkInstance().getContext();
                    // Files that isAppPrivateFile matches for the rqb namespace are refused with
                    // success false and no errCode.
                    if (DownloadManager.isAppPrivateFile(context, DOWNLOAD_NAMESPACE, file)) {
                        result.put("success", false);
                        result.put("errMessage", "文件路径无效");

                    } else if (file.exists()) {
                        // success true means only that opening was started; the outcome reaches
                        // mOpenCallback, which just logs it.
                        DocOpenAPI.INSTANCE.openFileWithApp(context, path, app, mOpenCallback);
                        result.put("success", true);

                    } else {
                        result.put("success", false);
                        result.put("errCode", 1002);
                        result.put("errMessage", "本地文件不存在");

                        // A missing file also cancels the download for the url the page passed.
                        getDownloadManager(getContext()).cancel(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * @param data 处理业务逻辑所必须的参数
     * @info 下载文件(JS调用)
     */
    @JavascriptInterface
    public void download(Object data) {
        String fileUrl = getFileUrl(data);
        if (TextUtils.isEmpty(fileUrl) || !isHttpUrl(fileUrl)) {
            mRQBDownloadListener.onDownloadFailed(fileUrl, "下载链接错误");
            return;
        }

        Context context = getH5SdkInstance().getContext();
        DownloadManager dlManager = getDownloadManager(getContext());

        // No per-download listener is passed; progress reaches the page only through the global
        // listener registered by listenProgress.
        dlManager.download(fileUrl, null);

    }

    private boolean isHttpUrl(String fileUrl) {
        Uri uri = Uri.parse(fileUrl);
        String scheme = uri.getScheme();
        return !TextUtils.isEmpty(scheme);
    }

    /**
     * @param data              处理业务逻辑所必须的参数
     * @param completionHandler 异步回调函数，通过此函数返回回调结果和数据
     * @info 文件下载状态变化监听并回调(JS调用)
     */
    @JavascriptInterface
    public void listenProgress(Object data, YdCompletionHandler<JSONObject> completionHandler) {
        // Each call replaces the handler, so only the latest page callback receives events, and
        // registers the same listener object again.
        mRQBDownloadListener.setDownloadCallback(completionHandler);
        getDownloadManager(getContext()).registerGlobalListener(mRQBDownloadListener);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Unregistering on destroy ends event delivery for this page; if no bridge call ran
        // earlier, this call creates the manager first.
        getDownloadManager(getContext()).unRegisterGlobalListener();
    }

    /**
     * @param data 处理业务逻辑所必须的参数
     * @info 暂停文件下载(JS调用)
     */
    @JavascriptInterface
    public void pause(Object data) {
        String fileUrl = getFileUrl(data);
        // An empty or missing url, or data that is not a JSONObject, makes this call do nothing.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }

        getDownloadManager(getContext()).pause(fileUrl);
    }

    /**
     * @param data 处理业务逻辑所必须的参数
     * @info 取消文件下载(JS调用)
     */
    @JavascriptInterface
    public void cancel(Object data) {
        String fileUrl = getFileUrl(data);
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }

        getDownloadManager(getContext()).cancel(fileUrl);
    }

    /**
     * @param data 处理业务逻辑所必须的参数
     * @info 移除文件下载(JS调用)
     */
    @JavascriptInterface
    public void delete(Object data) {
        String fileUrl = getFileUrl(data);
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }

        Context context = getH5SdkInstance().getContext();
        getDownloadManager(getContext()).clearCacheByUrl(fileUrl);
    }

    @JavascriptInterface
    public JSONObject isInstall(Object data) {
        JSONObject result = new JSONObject();
        Context context = getH5SdkInstance().getContext();
        try {
            // Expects a JSON array of app names and answers with one key per name holding the
            // string "true" or "false", so ["appA"] gives {"appA":"true"} when installed; other
            // input yields an empty object.
            if (data instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) data;
                for (int i = 0; i < jsonArray.length(); i++) {
                    String appName = jsonArray.optString(i);
                    if (appName != null) {
                        result.put(appName, DocOpenAPI.INSTANCE.isInstallApp(context, appName) ? "true" : "false");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.getInstance().i("Doc", result instanceof JSONObject ? JSONObjectInstrumentation.toString(result) : result.toString());
        return result;
    }

    @JavascriptInterface
    public void registerApp(Object data) {
        if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            String appName = jsonObject.optString("name");
            String packageName = jsonObject.optString("packageName");
            String className = jsonObject.optString("intentClassName");

            // Registration happens only when name, packageName and intentClassName are all
            // non-empty; otherwise the call is ignored.
            if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                AppModel appModel = new AppModel(appName, packageName, className, null);
                DocOpenAPI.INSTANCE.registerAppModel(appModel);
            }
        }

    }

    /**
     * Returns null for input that is not a JSONObject and, through optString, an empty string when
     * the url key is absent; callers treat both as missing.
     */
    private String getFileUrl(Object data) {
        String fileUrl = null;
        if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            fileUrl = jsonObject.optString("url");
        }

        return fileUrl;
    }

    /**
     * Open results are only logged and are not reported back to the page.
     */
    private OpenCallback mOpenCallback = new OpenCallback() {
        @Override
        public void openFail(String errorMsg) {
            LogUtils.getInstance().e("文档打开失败" + errorMsg);

        }

        @Override
        public void openSuccess() {
            LogUtils.getInstance().e("文档打开成功");
        }
    };

}
