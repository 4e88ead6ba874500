/*
 * Sends text, images and web pages to DingTalk through its share SDK, and hands files to a
 * DingTalk activity through a system share intent. Each SDK share builds a content object, wraps
 * it in a DDMediaMessage inside a SendMessageToDD.Req, and sends it through an API created for
 * that call from the app ID. The app ID is read from the manifest meta-data and cached in
 * dingAppId. init only fills that cache early, since createApi reads it on demand anyway.
 */
package com.prisalin.ydbox.abilty.share

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD
import com.prisalin.ydbox.abilty.share.utils.AppUtil

/**
 * 转发钉钉分享
 */
object DingShareApi {

    /**
     * Manifest meta-data key whose string value is used as the DingTalk app ID.
     */
    const val META_DING_APP_ID = "DING_APPID"

    /**
     * Activity inside the DingTalk package that shareFile targets explicitly.
     */
    const val SHARE_FILE_CLASS_NAME = "com.alibaba.android.rimet.biz.BokuiActivity"
    const val PACKAGE_NAME = "com.alibaba.android.rimet"

    const val PROVIDER = "DingTalk"

    /**
     * Cached app ID; while it is null or empty, every getDingAppID call repeats the meta-data
     * lookup.
     */
    var dingAppId: String? = null

    fun init(context: Context) {
        getDingAppID(context);
    }


    /**
     * Builds a fresh SDK API for every share, using the cached or newly read app ID.
     */
    private fun createApi(context: Context): IDDShareApi {
        return DDShareApiFactory.createDDShareApi(
            context,
            getDingAppID(context),
            true
        )
    }
    private fun getDingAppID(context: Context): String? {
        // An empty value counts as missing too, so a blank meta-data entry is re-read on every
        // share rather than cached.
        if (dingAppId.isNullOrEmpty()) {
            val info = context.applicationContext.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            dingAppId = info.metaData.getString(META_DING_APP_ID)
        }
        return dingAppId
    }

    /**
     * 分享文本
     * @param context Context
     * @param text String
     */
    fun shareText(
        context: Context,
        text: String
    ) {
        val txtObj = DDTextMessage()
        txtObj.mText = text

        val mediaMessage = DDMediaMessage()
        mediaMessage.mMediaObject = txtObj

        // Every SDK share ends the same way: the media message goes into a request that is sent
        // through a newly created API.
        val request = SendMessageToDD.Req()
        request.mMediaMessage = mediaMessage
        createApi(context).sendReq(request)
    }

    /**
     * 分享图片
     */
    fun shareImage(context: Context, imageMedia: ImageMedia) {
        val imgObj = DDImageMessage()

        // 2: 网络地址, 1: 文件, 其他: 二进制数据
        when (imageMedia.imageStyle) {
            // Exactly one image field is filled, chosen by imageStyle; for example a style of 0 or
            // 3 falls to the else branch and sends bytes.
            2 -> {
                imgObj.mImageUrl = imageMedia.asUrlImage()
            }
            1 -> {
                // A null description stops the share after logging, so nothing is sent to
                // DingTalk.
                val fileDescription = imageMedia.asFileImage()
                if (fileDescription == null) {
                    Log.e("DingShare", "文件不存在")
                    return
                }
                // Paths accepted by isStorageUriPath are sent as a parsed Uri with a read grant;
                // any other path goes to the SDK as a plain image path.
                if (isStorageUriPath(fileDescription.uriPath)) {
                    imgObj.mImageUri = Uri.parse(fileDescription.uriPath)
                    // DingTalk must be granted read access to the image URI, or it cannot open it.
                    try {
                        context.grantUriPermission(PACKAGE_NAME, imgObj.mImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    } catch (ignore: SecurityException) {
                    }
                } else {
                    imgObj.mImagePath = fileDescription.uriPath
                }


            }
            else -> {
                imgObj.mImageData = imageMedia.asBinaryImage()
            }
        }
        val mediaMessage = DDMediaMessage()
        mediaMessage.mMediaObject = imgObj

        val request = SendMessageToDD.Req()
        request.mMediaMessage = mediaMessage
        createApi(context).sendReq(request)
    }


    /**
     * 分享网页
     * @param context Context
     * @param webPageUrl String?
     * @param title String?
     * @param summary String?
     * @param thumbUrl String?
     * @param bitmap Bitmap?
     */
     fun shareWebPage(
        context: Context,
        webPageUrl: String?,
        title: String?,
        summary: String?,
        thumbUrl: String? = null,
        bitmap: Bitmap? = null
    ) {
        // The web page object carries only the URL; title, summary and thumbnail are set on the
        // media message.
        val webpage: DDMediaMessage.IMediaObject = DDWebpageMessage().apply {
            mUrl = webPageUrl
        }


        val mediaMessage = DDMediaMessage().apply {
            mMediaObject = webpage
            mTitle = title
            // A null or empty summary leaves mContent unset instead of sending it blank.
            if (!summary.isNullOrEmpty()) mContent = summary
            // thumbUrl takes priority: with both a thumbUrl and a bitmap only the URL is used, and
            // the bitmap becomes the thumbnail only when thumbUrl is null or empty.
            if (!thumbUrl.isNullOrEmpty()) {
                mThumbUrl = thumbUrl
            } else if (bitmap != null) {
                setThumbImage(bitmap)
            }
        }

        val req = SendMessageToDD.Req().apply {
            mMediaMessage = mediaMessage
        }
        createApi(context).sendReq(req)
    }


    /**
     * 分享文件
     * @param context Context
     * @param filePath String
     */
    fun shareFile(context: Context, filePath: String) {
        // File sharing bypasses the SDK: it reuses the system share intent and redirects it to
        // DingTalk's activity.
        val shareIntent = SystemShareProvider.createShareIntent(context, filePath)
        // A null intent means the path could not be shared, so nothing is started.
        if (shareIntent == null) {
            Log.e("DingShare", "分享文件" + filePath + " 不存在")
            return
        }
        val extras = shareIntent.extras
        // When the intent carries a stream URI, DingTalk gets an explicit read grant for it so the
        // target activity can open the file.
        val uri = extras?.get(Intent.EXTRA_STREAM) as? Uri
        if (uri != null) {
            context.grantUriPermission(PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Setting the component makes the intent explicit, aimed only at DingTalk's activity.
        shareIntent.setClassName(PACKAGE_NAME, SHARE_FILE_CLASS_NAME)
        // When that activity cannot be resolved, the share silently does nothing, and any
        // exception from startActivity is swallowed as well.
        if (AppUtil.canResolve(context, shareIntent)) {
            try {
                context.startActivity(shareIntent)
            } catch (ignore: Exception) {

            }
        }
    }
}
