/*
 * Exposes two calls to H5 pages: download fetches a file through a lazily created download manager
 * and reports progress and the result to the page's completion handler, and open hands an existing
 * local file to the document opener and returns a result object at once. Each download's own
 * listener restores that call's handler into the shared downloadJsCallback before forwarding to
 * mDownloadListener, which builds the JSON status object. Status 5 marks progress, 1 success and 4
 * failure; a final result clears the stored handler after completing it.
 */
package com.prisalin.feedback.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.prisalin.android.download.DownloadManager;
import com.prisalin.android.download.bean.DownloadConfig;
import com.prisalin.android.download.listener.DownloadListener;
import com.prisalin.android.download.listener.SimpleDownloadListener;
import com.prisalin.log.LogUtils;
import com.prisalin.opendoc.open.DocOpenAPI;
import com.prisalin.opendoc.open.OpenCallback;
import com.prisalin.ydx5webview.jsbridge.callback.YdCompletionHandler;
import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportModule extends BaseH5Module {

  /**
   * Namespace for the download manager, also passed when open checks whether a path is an
   * app-private file.
   */
  private  static final String DOWNLOAD_NAMESPACE = "report";

  /** 缓存的js异步回调*/
  YdCompletionHandler<JSONObject> downloadJsCallback;

  /**
   * Only logs the opener's outcome; nothing of it is passed back to the page.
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

  /** 下载管理器 */
  private DownloadManager mDownloadManager;

  /**
   * Created on first use with the context given then; later calls reuse it and ignore their own
   * context.
   */
  private DownloadManager getDownloadManager(Context context) {
    if (mDownloadManager == null) {
      mDownloadManager = new DownloadManager(context, DOWNLOAD_NAMESPACE, 1);
    }
    return mDownloadManager;
  }

  /** 自定义下载回调*/
  private DownloadListener mDownloadListener = new SimpleDownloadListener() {
    @Override
    public void onDownloadSuccess(String url, String path) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        jsonObject.put("path",path);
        // Success always reports full progress 1 together with status 1.
        jsonObject.put("progress", 1);
        jsonObject.put("status", 1);
        if (downloadJsCallback!=null){
          downloadJsCallback.complete(jsonObject);
          downloadJsCallback = null;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onDownloading(String url, int progress) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        // The percentage is scaled to a 0..1 fraction, e.g. 45 becomes 0.45.
        jsonObject.put("progress",(double)progress / 100 );
        jsonObject.put("status", 5);
        if(downloadJsCallback!=null){
          // setProgressData keeps the handler alive for further events, unlike complete, after
          // which the field is cleared.
          downloadJsCallback.setProgressData(jsonObject);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onDownloadFailed(String url, String errorMessage) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        // Failure carries no progress and no error message, only the address and status 4.
        jsonObject.put("status", 4);
        if(downloadJsCallback!=null){
          downloadJsCallback.complete(jsonObject);
          downloadJsCallback = null;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
  };

  /** 下载文件 */
  @JavascriptInterface
  public void download(Object obj, YdCompletionHandler<JSONObject> handler) {
    // Stored first so that the early failure below reaches this handler through mDownloadListener.
    downloadJsCallback = handler;
    String url = null;
    String fileName = null;
    String queryKey = null;
    // A non-JSONObject argument leaves url null, which fails the check below.
    if (obj instanceof JSONObject) {
      JSONObject jsonObject = (JSONObject) obj;
      url = jsonObject.optString("url");
      fileName = jsonObject.optString("name");
      queryKey = jsonObject.optString("queryKey");
    }
    // isHttpUrl only requires a scheme to be present; e.g. "abc" has none and the page gets status
    // 4 at once.
    if (TextUtils.isEmpty(url) || !isHttpUrl(url)) {
      mDownloadListener.onDownloadFailed(url,"下载链接错误");
      return;
    }

    Context context = getH5SdkInstance().getContext();
    DownloadConfig config = new DownloadConfig(url,fileName,queryKey);
    // Captured per call because a later download overwrites downloadJsCallback; each event
    // restores this call's handler before forwarding.
    final YdCompletionHandler<JSONObject> jsCallback = handler;
    getDownloadManager(context).download(config, new SimpleDownloadListener() {
      @Override
      public void onDownloadSuccess(String url, String path) {
        downloadJsCallback = jsCallback;
        mDownloadListener.onDownloadSuccess(url, path);
      }

      @Override
      public void onDownloading(String url, int progress) {
        downloadJsCallback = jsCallback;
        mDownloadListener.onDownloading(url, progress);
      }

      @Override
      public void onDownloadFailed(String url, String errorMessage) {
        downloadJsCallback = jsCallback;
        mDownloadListener.onDownloadFailed(url, errorMessage);
      }
    });
  }

  private boolean isHttpUrl(String url) {
    Uri uri = Uri.parse(url);
    return !TextUtils.isEmpty(uri.getScheme());
  }

  /** 打开文件 */
  @JavascriptInterface
  public JSONObject open(Object obj) {
    // Returned to the page as is; a non-JSONObject argument or a caught exception yields an empty
    // object with no success key.
    JSONObject jsonObject = new JSONObject();
    try {
      if (obj instanceof JSONObject) {
        JSONObject options = (JSONObject) obj;
        String path = options.optString("path");
        String url = options.optString("url");
        // Error code 1001 marks an empty path and 1002 a missing file; the private-file branch
        // sets a message but no code.
        if (TextUtils.isEmpty(path)) {
          jsonObject.put("success", false);
          jsonObject.put("errCode", 1001);
          jsonObject.put("errMessage", "path参数为空");
        } else {
          File wpsFile = new File(path);
          Context activity = getH5SdkInstance().getContext();
          if (DownloadManager.isAppPrivateFile(activity, DOWNLOAD_NAMESPACE, wpsFile)) {
            jsonObject.put("success", false);
            jsonObject.put("errMessage", "文件路径无效");
          } else if (wpsFile.exists()) {
            // success true only means the opener was called; how it went is reported to
            // mOpenCallback.
            DocOpenAPI.INSTANCE.openFile(activity, path, mOpenCallback);
            jsonObject.put("success", true);
          } else {
            jsonObject.put("success", false);
            jsonObject.put("errCode", 1002);
            jsonObject.put("errMessage", "本地文件不存在");
            //取消该链接对应的下载
            getDownloadManager(getContext()).cancel(url);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return jsonObject;
  }
}
