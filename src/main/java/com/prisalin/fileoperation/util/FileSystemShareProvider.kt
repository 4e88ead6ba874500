package com.prisalin.fileoperation.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import com.prisalin.fileoperation.DEFAULT_CATE
import com.prisalin.fileoperation.getFileProviderName
import com.prisalin.fileoperation.guessFileMimeType
import com.prisalin.fileoperation.isStorageUriPath
import java.io.File

/**
 * 系统分享文件
 */

object FileSystemShareProvider {
    const val PACKAGE_NAME = "com.tencent.mm"
    const val CHANNEL_WX_FREIND = "com.tencent.mm.ui.tools.ShareImgUI"

    fun shareFile(context: Context, filePath: String) {
        val shareIntent = createShareIntent(context, filePath)
        if (AppUtil.canResolve(context, shareIntent)) {
            try {
                context.startActivity(shareIntent)
            } catch (e: Exception) {
            }
        }
    }

    fun createShareIntent(context: Context, filePath: String): Intent? {
        // 文件类型
        var mimeType = "*/*"
        // 如果 “filePath” 不是 URI 地址，则认为是 文件地址， 转换成 URI 地址
        val uri: Uri? = if (isStorageUriPath(filePath)) {
            val u = Uri.parse(filePath)
            val fd = try { context.contentResolver.openFileDescriptor(u, "r") } catch (e: Exception) { null }
            if (fd == null) {
                null
            } else {
                fd.close()
                mimeType = context.contentResolver.getType(u) ?: "*/*"
                u
            }
        } else {
            val file = File(filePath)

            // A missing file gives a null intent, which shareFileWithSystem logs.
            if (!file.exists()) null
                else {
                val u = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(context, getFileProviderName(context), file)
                } else {
                    Uri.fromFile(file)
                }
                // A name without '.' or with an unknown extension keeps the "*/*" type.
                if ('.' in file.name) mimeType = guessFileMimeType(file.name) ?: mimeType
                u
            }
        }

        return if (uri == null) null
        else {
            val intent = Intent(Intent.ACTION_SEND)
            // The URI is carried both as data and as EXTRA_STREAM.
            intent.setDataAndType(uri, Intent.normalizeMimeType(mimeType))
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addCategory(DEFAULT_CATE)

            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity may throw.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // From API 24 the FileProvider Uri needs these grant flags so the receiving app can
            // open it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent
        }
    }

    /**
     * 调用系统分享微信好友实现文件分享：
     * 如果“filePath”为文件地址，则会转换为URI地址；
     * 如果文件不存在则告警；
     *
     * @param context 便于通过 grantUriPermission() 授权给微信文件读取权限
     * @param filePath 文件路径, 支持 文件地址 或 URI地址
     */
    fun shareFileWithSystem(context: Context, filePath: String) {
        val intent = createShareIntent(context, filePath)
        if (intent == null) {
            Log.e("WeShare", "分享文件$filePath 不存在")
        } else {
            // The Uri is read back from EXTRA_STREAM so read access can be granted directly to
            // PACKAGE_NAME, which the explicit class name below targets.
            val u = intent.extras?.get(Intent.EXTRA_STREAM)
            val uri = if (u is Uri) u else null

            if (uri != null) {
                context.grantUriPermission(PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            intent.setClassName(PACKAGE_NAME, CHANNEL_WX_FREIND)
            if (AppUtil.canResolve(context, intent)) {
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
    }
}
