/*
 * Builds WeChat SDK share and launch requests and sends each one through a newly created and
 * registered IWXAPI. Every share method wraps a payload object (text, file, webpage, image or mini
 * program) in a WXMediaMessage, clamps its texts through the objectSet helpers, tags it with a
 * transaction string from buildTransaction and sends a SendMessageToWX.Req for the chosen scene.
 * Webpage, image and mini-program shares encode their bytes and send inside Executor.execute's
 * onBackground, while text, file and launch requests are sent on the caller's thread. File and
 * image paths that pass isStorageUriPath get read access granted to the WeChat package before
 * sending, and shareFileWithSystem starts WeChat's share activity through a system intent.
 */
package com.prisalin.ydbox.abilty.share

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prisalin.ydbox.abilty.share.utils.AppUtil
import com.prisalin.ydbox.abilty.share.utils.DrawableUtils

/**
 * 微信分享
 */
@Suppress("unused")
object WeShareApi {

    /** 元数据中，配置的 AppId key */
    const val META_WX_APP_ID = "WX_APPID"
    /** 微信包名 */
    const val PACKAGE_NAME = "com.tencent.mm"

    /** 微信好友Channel */
    const val CHANNEL_WX_FREIND = "com.tencent.mm.ui.tools.ShareImgUI"
    /** 朋友圈Channel */
    const val CHANNEL_WX_CIRCLE = "com.tencent.mm.ui.tools.ShareToTimeLineUI"
    /** 收藏Channel */
    const val CHANNEL_WX_FAVORITE = "com.tencent.mm.ui.tools.AddFavoriteUI"
    const val PROVIDER = "WeChat"
    /**
     * Byte ceilings for DrawableUtils.getBinaryWithLimit. WX_MIN_LIMIT (131072) applies to
     * mini-program thumbnails, IMAGE_LIMIT (491520) to inline image data, and THUMB_LIMIT (24576)
     * to webpage thumbnails and the default app-icon thumbnail.
     */
    const val WX_MIN_LIMIT = 128 * 1024
    const val IMAGE_LIMIT = 480 * 1024
    const val THUMB_LIMIT = 24 * 1024

    /** 缩略图大小上限 18K */
    const val WX_THUMB_LIMIT = 18 * 1024

    /** 创建 [IWXAPI] */
    fun createApi(context: Context): IWXAPI {
        // Every call reads the AppId from manifest meta-data again and registers a new API
        // instance, so each send pays for both.
        val appId = getWxAppID(context)
        val mApi = WXAPIFactory.createWXAPI(context, appId, true)
        mApi.registerApp(appId)
        return mApi
    }

    private fun getWxAppID(context: Context): String? {
        val mApplicationContext = context.applicationContext
        val mPackageName = context.packageName
        // getString yields null when the WX_APPID key is absent, and that null AppId is then
        // passed to createWXAPI and registerApp.
        return mApplicationContext.packageManager.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA)
            .metaData.getString(META_WX_APP_ID)
    }

    /**
     * 分享文本消息
     *
     * @param scene 朋友圈 [SendMessageToWX.Req.WXSceneTimeline],
     * 好友 [SendMessageToWX.Req.WXSceneSession], 收藏 [SendMessageToWX.Req.WXSceneFavorite]
     */
    fun shareText(context: Context, text: String, scene: Int) {
        val obj = WXTextObject()
        // The text body is capped at 10*1024 chars, but the description is capped at 1024. A
        // 2000-char text keeps all 2000 chars in obj.text while the description holds only the
        // first 1024.
        obj.text = objectSetText(text)
        val msg = WXMediaMessage()
        msg.mediaObject = obj
        msg.description = objectSetText(text, 1024)
        val req = Req()
        req.transaction = buildTransaction("text")
        req.message = msg
        req.scene = scene
        // Sent synchronously on the caller's thread, and the Boolean result of sendReq is dropped.
        createApi(context).sendReq(req)
    }

    /**
     * 分享文件
     */
    fun shareFile(context: Context, filePath: String) {
        val fileObject = WXFileObject()
        // If no description is produced, both the path and the name stay null, and
        // grantReadToWeChat then does nothing.
        val fd = filePath.pathToFileDescription(context)
        val url = fd?.uriPath
        val name = fd?.name
        fileObject.filePath = url
        grantReadToWeChat(context, url)
        val msg = WXMediaMessage()
        msg.mediaObject = fileObject
        msg.title = name
        val req = Req()
        req.transaction = buildTransaction("text")
        req.message = msg
        // The scene is fixed to the friend chat; this method takes no scene parameter.
        req.scene = SendMessageToWX.Req.WXSceneSession
        createApi(context).sendReq(req)
    }

    /**
     * 通过系统分享分享文件
     */
    fun shareFileWithSystem(context: Context, filePath: String) {
        val intent = SystemShareProvider.createShareIntent(context, filePath)
        // A null intent is treated as a missing file: it is logged and nothing is started.
        if (intent == null) {
            Log.e("WeShare", "分享文件${filePath} 不存在")
            return
        }
        // The shared Uri is read back from EXTRA_STREAM so that WeChat can be granted read access
        // before its activity opens it.
        val uri = intent.extras?.get(Intent.EXTRA_STREAM) as? Uri
        if (uri != null) {
            context.grantUriPermission(PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The explicit component sends the intent straight to WeChat's friend-share screen and
        // skips the system chooser.
        intent.setClassName(PACKAGE_NAME, CHANNEL_WX_FREIND)
        // When no activity resolves (for example, WeChat is absent), the call returns silently,
        // and any exception from startActivity is swallowed too.
        if (AppUtil.canResolve(context, intent)) {
            try {
                context.startActivity(intent)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * 分享网页
     */
    fun shareWebPage(
        context: Context, webPageUrl: String?, title: String?, description: String?,
        scene: Int, thumb: ImageMedia? = null
    ) {
        // Message building, thumbnail encoding and the send all run in onBackground. onCompleted
        // ignores the send result.
        Executor.execute(object : Executor.ExecutorCallable<Boolean>() {
            override fun onBackground(): Boolean {
                val webpage = WXWebpageObject()
                webpage.webpageUrl = webPageUrl
                val msg = WXMediaMessage()
                msg.title = objectSetTitle(title)
                msg.description = objectSetDescription(description)
                msg.mediaObject = webpage
                // A null thumb falls back to the app icon, which can itself be null.
                msg.thumbData = objectSetThumb(thumb, THUMB_LIMIT)
                val req = Req()
                req.transaction = buildTransaction("webpage")
                req.message = msg
                req.scene = scene
                return createApi(context).sendReq(req)
            }

            override fun onCompleted(t: Boolean) {}
        })
    }

    /**
     * 分享图片
     */
    fun shareImage(context: Context, title: String?, scene: Int, imageMedia: ImageMedia) {
        Executor.execute(object : Executor.ExecutorCallable<Boolean>() {
            override fun onBackground(): Boolean {
                val imageObject = WXImageObject()
                val msg = WXMediaMessage()
                // A file-backed image is shared by its URI path after the read grant. Any other
                // image is encoded inline, limited to IMAGE_LIMIT bytes.
                if (imageMedia.asFileImage() != null) {
                    imageObject.imagePath = imageMedia.asFileImage()?.uriPath
                    grantReadToWeChat(context, imageObject.imagePath)
                } else {
                    val bytes: ByteArray? = DrawableUtils.getBinaryWithLimit(imageMedia, IMAGE_LIMIT)
                    imageObject.imageData = bytes
                }
                msg.mediaObject = imageObject
                msg.title = objectSetTitle(title)
                val req = Req()
                req.transaction = buildTransaction("img")
                req.message = msg
                req.scene = scene
                return createApi(context).sendReq(req)
            }

            override fun onCompleted(t: Boolean) {}
        })
    }

    /**
     * 分享小程序
     */
    fun shareMiniProgram(
        context: Context, title: String, description: String?,
        /*****************WXMiniProgramObject*******************/
        /**
         * 小程序原始 id
         */
        userName: String? = null,
        /**
         * 小程序页⾯路径，如pages/page10007/xxxxx
         */
        path: String? = null, miniprogramType: Int = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE,
        scene: Int,
        thumb: ImageMedia? = null
    ) {
        Executor.execute(object : Executor.ExecutorCallable<Boolean>() {
            override fun onBackground(): Boolean {
                val miniProgramObj = WXMiniProgramObject()
                miniProgramObj.userName = userName // 小程序原始 id
                miniProgramObj.path = path //小程序页⾯路径
                miniProgramObj.miniprogramType = miniprogramType // 正式版：0，测试版：1，体验版：2
                val msg = WXMediaMessage()
                // The title goes through objectSetText. An empty title therefore gets that
                // method's placeholder, and the cap is 10*1024 chars instead of objectSetTitle's
                // 512.
                msg.title = objectSetText(title) // 小程序标题
                msg.description = objectSetDescription(description) // 小程序描述
                // Mini-program thumbnails get the larger WX_MIN_LIMIT of 128K, not THUMB_LIMIT.
                msg.thumbData = objectSetThumb(thumb, WX_MIN_LIMIT)
                msg.mediaObject = miniProgramObj
                val req = Req()
                req.transaction = buildTransaction("miniProgram")
                req.message = msg
                req.scene = scene
                return createApi(context).sendReq(req)
            }

            override fun onCompleted(t: Boolean) {}
        })
    }


    internal fun buildTransaction(type: String?): String {
        // The type prefix is joined to the current millis: "img" at 12345 ms gives "img12345". Two
        // requests of the same type within one millisecond get equal strings.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /* =========================设置检验======================= */
    fun objectSetText(text: String?): String? {
        return objectSetText(text, 10 * 1024)
    }

    /**
     * Null or empty input becomes a fixed placeholder. Longer input is cut to its first limit
     * chars, so with a limit of 1024 a 1500-char text keeps chars 0..1023. Input within the limit
     * is returned unchanged.
     */
    fun objectSetText(text: String?, limit: Int): String? {
        var text = text
        if (TextUtils.isEmpty(text)) {
            text = "这里是描述"
        } else if (text!!.length > limit) {
            text = text.substring(0, limit)
        }
        return text
    }

    /**
     * Same clamping rule as objectSetText, with a "标题" placeholder and a fixed 512-char cap.
     */
    fun objectSetTitle(title: String?): String? {
        var title = title
        if (title.isNullOrEmpty()) {
            title = "标题"
        } else if (title.length > 512) {
            title = title.substring(0, 512)
        }
        return title
    }

    /**
     * Same rule again, with a "描述" placeholder and a 1024-char cap.
     */
    fun objectSetDescription(description: String?): String? {
        var description = description
        if (description.isNullOrEmpty()) {
            description = "描述"
        } else if (description.length > 1024) {
            description = description.substring(0, 1024)
        }
        return description
    }

    /**
     * A null image means the app icon, limited to THUMB_LIMIT regardless of the limit argument.
     * Otherwise the given image is encoded under limit.
     */
    fun objectSetThumb(imageMedia: ImageMedia?, limit: Int): ByteArray? {
        return if (imageMedia == null) {
            appIconThumb
        } else {
            DrawableUtils.getBinaryWithLimit(imageMedia, limit)
        }
    }

    /**
     * 默认应用图标
     */
    private val appIconThumb: ByteArray?
        get() {
            // An icon id of 0 is treated as no icon, so no thumbnail is attached.
            val appIcon = AppUtil.getIcon()
            if (appIcon == 0) {
                return null
            }
            val thumb = DrawableUtils.getBinaryWithLimit(
                ImageMedia(AppUtil.getAppContext(), appIcon),
                THUMB_LIMIT
            )
            // An empty encoding is turned into null, so callers see a single "no thumbnail" value.
            return if (thumb == null || thumb.isEmpty()) null else thumb
        }

    /* =========================操作======================= */
    /**
     * 拉起小程序
     */
    fun launchMiniProgram(
        context: Context,
        userName: String? = null,
        path: String? = null,
        miniprogramType: Int = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
    ) {
        // Launch requests carry no message or scene. They are sent on the caller's thread, and the
        // result is dropped.
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName // 小程序原始 id
        req.path = path //小程序页⾯路径
        req.miniprogramType = miniprogramType // 正式版：0，测试版：1，体验版：2
        createApi(context).sendReq(req)
    }

    // WeChat must be granted read access to a content URI of this app, or it cannot open it.
    private fun grantReadToWeChat(context: Context, path: String?) {
        // Only paths accepted by isStorageUriPath are granted. A SecurityException is swallowed,
        // so the share still proceeds without the grant.
        if (path != null && isStorageUriPath(path)) {
            try {
                context.grantUriPermission(PACKAGE_NAME, Uri.parse(path), Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (ignore: SecurityException) {
            }
        }
    }
}
