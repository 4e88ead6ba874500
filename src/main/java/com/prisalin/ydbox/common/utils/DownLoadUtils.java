/*
 * Downloads a URL on a new background thread into one of three folders under external storage. It
 * reports start, percentage progress, success or failure as messages through a HandlerHolder, and
 * handleMessage turns them into OnDownLoadCallBack calls. Callers go through with(), set the URL
 * and an optional file name on the Build object, then call downloadApk, downFile or
 * downloadWebFile, each of which stores the callback and starts the thread. Each with() creates a
 * fresh instance, so separate downloads share no URL, name or callback.
 */
package com.prisalin.ydbox.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtils implements Handler.Callback {
    /**
     * The folder constants end in "/" because download joins them to the file name by plain
     * concatenation.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PrisaLinBox";
    public static final String FILE = PATH + "/downLoad/";
    public static final String APK = PATH + "/apk/";
    public static final String WEB_FILE = PATH + "/web/";
    private String fileName;
    private String downloadUrl;
    private OnDownLoadCallBack onDownLoadCallBack;
    private HandlerHolder handler;
    /**
     * Message codes sent from the download thread; handleMessage maps each one to a single
     * callback method.
     */
    private static final int DOWNLOADING = 100;
    private static final int DOWNLOADED = 200;
    private static final int DOWNLOAD_FAILED = 300;
    private static final int DOWNLOAD_START = 400;

    private boolean cancelFlag;

    public DownLoadUtils() {
        cancelFlag = false;
        handler = new HandlerHolder(this);
        downloadUrl = null;
        fileName = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DOWNLOADING:
                if (onDownLoadCallBack != null) {
                    onDownLoadCallBack.progress(msg.arg1);
                }
                break;
            case DOWNLOADED:
                if (onDownLoadCallBack != null) {
                    onDownLoadCallBack.success();
                }
                break;
            case DOWNLOAD_FAILED:
                if (onDownLoadCallBack != null) {
                    onDownLoadCallBack.failed((String) msg.obj);
                }
                break;
            case DOWNLOAD_START:
                if (onDownLoadCallBack != null) {
                    onDownLoadCallBack.start();
                }
                break;

        }
        // Returning false lets the Handler go on to its own handleMessage after this callback.
        return false;
    }

    public static class Build {

        private DownLoadUtils downLoadUtils;

        Build(Context context) {
            downLoadUtils = new DownLoadUtils();
        }

        public Build setDownLoadUrl(String downloadUrl) {
            downLoadUtils.setDownLoadUrl(downloadUrl);
            return this;
        }

        public Build setFileName(String fileName) {
            downLoadUtils.setFileName(fileName);
            return this;
        }

        public void downloadApk(OnDownLoadCallBack callBack) {
            downLoadUtils.downloadApk(callBack);
        }

        public void downFile(OnDownLoadCallBack callBack) {
            downLoadUtils.downloadFile(callBack);
        }

        public void downloadWebFile(OnDownLoadCallBack callBack) {
            downLoadUtils.downloadWebFile(callBack);
        }
    }

    public static Build with(Context context) {
        return new Build(context);
    }

    private void setDownLoadUrl(String downloadUrl) {
        // An empty URL throws at once, so the builder chain stops before any download starts.
        if (TextUtils.isEmpty(downloadUrl)) {
            this.downloadUrl = "";
            throw new UnsupportedOperationException("u must instantiate me...");
        } else {
            this.downloadUrl = downloadUrl;
        }
    }

    private void setFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            // With no name given, the current time in milliseconds is used, with no extension.
            this.fileName = String.valueOf(System.currentTimeMillis());
        } else {
            this.fileName = fileName;
        }
    }


    private void downloadFile(OnDownLoadCallBack downloadCallBack) {
        this.onDownLoadCallBack = downloadCallBack;
        download(FILE);
    }

    private void downloadApk(OnDownLoadCallBack downloadCallBack) {
        this.onDownLoadCallBack = downloadCallBack;
        download(APK);
    }

    private void downloadWebFile(OnDownLoadCallBack downloadCallBack) {
        this.onDownLoadCallBack = downloadCallBack;
        download(WEB_FILE);
    }

    /**
     * 在后台线程中下载文件到指定目录，进度和结果通过handler回调
     */
    private void download(String path) {
        new Thread(() -> {
            // A URL still empty here, such as when setDownLoadUrl was never called, is reported
            // through failed instead of throwing.
            if (TextUtils.isEmpty(downloadUrl)) {
                Message msg = handler.obtainMessage();
                msg.what = DOWNLOAD_FAILED;
                msg.obj = "下载地址无效";
                handler.sendMessage(msg);
                return;
            }
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                // A connect that takes longer than 5000 ms raises an IOException and ends in the
                // failed callback.
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.connect();
                // This is -1 when the server sends no length, and then no progress messages are
                // sent at all.
                int count = httpURLConnection.getContentLength();
                inputStream = httpURLConnection.getInputStream();
                File dir = new File(path);
                if (!dir.exists()) {

                    dir.mkdirs();
                }
                String filePath = path + fileName;
                File file = new File(filePath);
                // Any existing file at this path is overwritten from the start.
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024 * 4];
                int bytesRead = 0;
                int read = 0;
                Message msg = null;
                // START is sent only after the connection and output file are open, so an earlier
                // IOException produces failed with no start before it.
                handler.sendEmptyMessage(DOWNLOAD_START);
                do {
                    read = inputStream.read(buf);
                    if (read > 0) {
                        bytesRead += read;
                    }
                    if (count > 0) {
                        msg = handler.obtainMessage();
                        msg.what = DOWNLOADING;
                        // The percentage is truncated toward zero: 4096 bytes of 10000 gives
                        // 40.96, sent as 40.
                        msg.arg1 = (int) (bytesRead * 1.0 / count * 100);
                        handler.sendMessage(msg);
                    }
                    // A read of -1 or 0 ends the loop. When the length is known, the progress
                    // message above is still sent for that last read.
                    if (read <= 0) {
                        handler.sendEmptyMessage(DOWNLOADED);
                        break;
                    }
                    fos.write(buf, 0, read);
                } while (!cancelFlag);
            } catch (IOException e) {
                e.printStackTrace();
                Message msg = handler.obtainMessage();
                msg.what = DOWNLOAD_FAILED;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            } finally {
                // Both streams are closed whether the loop ended normally or through an exception.
                IOUtils.close(fos);
                IOUtils.close(inputStream);
            }
        }).start();
    }

    /**
     * Calls arrive as start, zero or more progress updates, then success; failed can arrive at any
     * point, even with no start before it.
     */
    public interface OnDownLoadCallBack {

        void start();

        void failed(String msg);

        void progress(int progress);

        void success();
    }

}
