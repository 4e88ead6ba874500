/*
 * Exposes excelShare to web pages through the JS bridge: it reads a url from a JSONObject argument
 * and hands it to the host activity's ShareFileVM on the UI thread.
 */
package com.prisalin.android.nav.performance;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.prisalin.ydx5webview.jsbridge.module.BaseH5Module;

import org.json.JSONObject;

public class RenXiaoModule extends BaseH5Module {

  /**
   * H5 调用 原生文件下载/分享
   *
   * @param obj H5 定义的参数对象
   */
  @JavascriptInterface
  public void excelShare(Object obj) {
    try {
      String url = null;
      if (obj instanceof JSONObject) {
        // optString gives an empty string for a missing url, so the check below returns early both
        // for that and for a non-JSONObject argument.
        url = ((JSONObject) obj).optString("url");
      }
      if (TextUtils.isEmpty(url)) {
        return;
      }
      // Any exception, including this cast failing when the context is not an AppCompatActivity,
      // is caught below and only printed.
      AppCompatActivity componentActivity = (AppCompatActivity) getContext();

      ShareFileVM fileVM = new ViewModelProvider(componentActivity).get(ShareFileVM.class);
      final  String fileUrl =  url;
      // JavascriptInterface methods run on a WebView background thread, so the download is started
      // on the UI thread.
      componentActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          fileVM.downloadFile(fileUrl);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
