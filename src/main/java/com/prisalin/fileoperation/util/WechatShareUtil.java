/*
 * Builds WeChat share requests for web pages, Base64-encoded images and local files, and sends
 * each one through an IWXAPI handle. The app ID is read when initWechat creates and registers that
 * handle, so initKey has to run first. The returned handle is then passed to each share method,
 * together with a scene value that is copied into the request. The helper methods turn bitmaps and
 * files into the bytes or content URIs those requests carry.
 */
package com.prisalin.fileoperation.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class WechatShareUtil {

    /**
     * initWechat reads this when it creates and registers the handle. The refresh receiver reads
     * it again every time it fires, so a later initKey call changes what the receiver registers.
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Edge length in pixels, used for both the width and the height of the image thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    public static void initKey(String key) {
        APP_ID = key;
    }

    //初始化微信sdk，并注册微信广播
    public static IWXAPI initWechat(Context context) {
        // The true argument asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        // Re-registers the app ID whenever WeChat sends its refresh broadcast. The receiver is
        // registered on the given context and keeps the api handle that was created just above.
        BroadcastReceiver mBroadcastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                api.registerApp(APP_ID);
            }
        };
        context.registerReceiver(mBroadcastReciever, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        return api;
    }

    //分享网页
    public static void shareWeb(String shareUrl, String title, String description, IWXAPI api, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }
        if (!TextUtils.isEmpty(description)) {
            msg.description = description;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // buildTransaction tags the request; for example, "webpage" at millisecond count 12345
        // gives "webpage12345".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = type;
        api.sendReq(req);
    }

    //    分享图片
    public static void share(String base64str, IWXAPI api, int type) {

        try {
            // Any failure from here on, such as malformed Base64, is caught below and only
            // printed, so the caller gets no signal that nothing was sent.
            byte[] bytes = Base64.decode(base64str, Base64.DEFAULT);
            Bitmap rawBitmap = BitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);

            WXImageObject imgObj = new WXImageObject(rawBitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // Scales to a fixed 150 by 150 square whatever the aspect ratio, so a 600 by 300 image
            // shrinks by 4 horizontally and by 2 vertically. The thumbnail has to be made before
            // the source is recycled, because scaling reads its pixels.
            Bitmap thumb = Bitmap.createScaledBitmap(rawBitmap, THUMB_SIZE, THUMB_SIZE, true);
            rawBitmap.recycle();
            // bmpToByteArray compresses the thumbnail to PNG and then recycles it.
            msg.thumbData = bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = type;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //文件分享：7.0适配
    public static void shareFile(Context context, File file, IWXAPI api, int type) {
        String filePath = "";
        // From API 24 the plain file path is replaced by a content URI string, and read access to
        // it is granted to WeChat's package. Older versions pass the absolute path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filePath = getFileUri(context, file);
        } else {
            filePath = file.getAbsolutePath();
        }
        WXFileObject wxFileObject = new WXFileObject();
        wxFileObject.filePath = filePath;
        WXMediaMessage msg = new WXMediaMessage(wxFileObject);
        // The file name becomes the message title.
        msg.title = file.getName();
        msg.mediaObject = wxFileObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Unlike the other share methods, this transaction is only the current millisecond count,
        // with no type prefix.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type;
        api.sendReq(req);
    }

    /**
     * Returns null when the file is null or does not exist. Otherwise it gets a content URI from
     * FileProviderUtil, grants read permission on it to the "com.tencent.mm" package, and returns
     * the URI as a string.
     */
    public static String getFileUri(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        } else {
            Uri uri = FileProviderUtil.getUriForFileN2(context, file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
    }

    /**
     * Writes the bitmap as PNG, which is lossless, so the quality argument of 100 has no effect.
     * When needRecycle is true the bitmap is recycled after compression, and the caller must not
     * use it afterward.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, or returns only the time when type is
        // null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Reads the file at the given path into memory one byte at a time and returns the bytes. Any
     * failure, such as a missing file, is printed and the method returns null. The finally block
     * closes both streams whether or not the read succeeded.
     */
    public static byte[] inputStreamToByte(String imgUrl) {
        ByteArrayOutputStream bytestream = null;
        InputStream imgStream = null;
        try {
            imgStream = new FileInputStream(imgUrl);
            bytestream = new ByteArrayOutputStream();
            int ch;
            while ((ch = imgStream.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            return imgdata;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bytestream != null) {
                try {
                    bytestream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (imgStream != null) {
                try {
                    imgStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
