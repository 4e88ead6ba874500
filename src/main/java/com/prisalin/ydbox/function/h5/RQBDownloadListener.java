/*
 * Translates download-manager events into JSON progress messages for one web-page handler. Each
 * event builds an object with the url and a numeric status (1 success, 2 paused, 3 resumed or
 * waiting, 4 failed, 5 downloading), adds progress or path where the event has them, logs it, and
 * pushes it through setProgressData, so the same handler receives repeated updates rather than one
 * completion.
 */
package com.prisalin.ydbox.function.h5;

import com.prisalin.android.download.listener.DownloadListener;
import com.prisalin.log.LogUtils;
import com.prisalin.ydx5webview.jsbridge.callback.YdCompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RQBDownloadListener implements DownloadListener {
    /**
     * Only the most recently set handler receives events; until one is set, events are logged and
     * dropped.
     */
    private YdCompletionHandler<JSONObject> mDownloadCallback;

    public void setDownloadCallback(YdCompletionHandler<JSONObject> downloadCallback) {
        this.mDownloadCallback = downloadCallback;
    }


    @Override
    public void onDownloadFailed(String urlStr, String error) {
        LogUtils.getInstance().e("Doc", "onDownloadFailed url:" + urlStr + " error:" + error);

        try {
            JSONObject result = new JSONObject();
            result.put("url", urlStr);
            // A failure carries only url and status 4, with no progress or path fields.
            result.put("status", 4);
            if (mDownloadCallback != null) {
                mDownloadCallback.setProgressData(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDownloadSuccess(String urlStr, String fileLocation) {
        LogUtils.getInstance().e("Doc", "onDownloadSuccess url:" + urlStr + " filePath:" + fileLocation);

        try {
            JSONObject result = new JSONObject();
            result.put("url", urlStr);
            result.put("path", fileLocation);
            // Success always reports progress 1, the top of the 0-1 scale the other events use,
            // together with the saved file path.
            result.put("progress", 1);
            result.put("status", 1);
            if (mDownloadCallback != null) {
                mDownloadCallback.setProgressData(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDownloading(String urlStr, int progress) {
        LogUtils.getInstance().e("Doc", "onDownloading url:" + urlStr + " progress:" + (progress / 100.0) + "   originProgress:" + progress);

        try {
            JSONObject result = new JSONObject();
            result.put("url", urlStr);
            // The manager's integer percentage is scaled to a fraction: progress 45 becomes 0.45.
            result.put("progress", progress / 100.0);
            result.put("status", 5);
            if (mDownloadCallback != null) {
                mDownloadCallback.setProgressData(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPaused(String urlStr, int progress) {
        LogUtils.getInstance().e("Doc", "onPaused url:" + urlStr + " progress:" + (progress / 100.0));

        try {
            JSONObject result = new JSONObject();
            result.put("url", urlStr);
            // Paused sends the last percentage in the same 0-1 form, so 80 becomes 0.8.
            result.put("progress", progress / 100.0);
            result.put("status", 2);
            if (mDownloadCallback != null) {
                mDownloadCallback.setProgressData(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResumed(String urlStr) {
        LogUtils.getInstance().e("Doc", "onResumed url:" + urlStr);

        try {
            JSONObject result = new JSONObject();
            result.put("url", urlStr);
            result.put("status", 3);
            if (mDownloadCallback != null) {
                mDownloadCallback.setProgressData(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWaiting(String urlStr) {
        LogUtils.getInstance().e("Doc", "onWaiting url:" + urlStr);

        try {
            JSONObject result = new JSONObject();
            result.put("url", urlStr);
            // Waiting reuses status 3, the same as resumed, so the page cannot tell the two apart
            // from status alone.
            result.put("status", 3);
            if (mDownloadCallback != null) {
                mDownloadCallback.setProgressData(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
