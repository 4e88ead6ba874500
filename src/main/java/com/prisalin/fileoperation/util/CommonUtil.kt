package com.prisalin.fileoperation.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.prisalin.fileoperation.getFileProviderName
import com.prisalin.fileoperation.ui.FilePreviewActivity
import com.prisalin.fileoperation.xpermission.PermissionListener
import com.prisalin.fileoperation.xpermission.XPermission
import java.io.File

/**
 * On API 23 and later the preview starts only after XPermission reports both storage permissions
 * granted; a refusal shows a long toast.
 */
fun preViewFilePermission(url: String, activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        XPermission(activity).permissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
            .request(object : PermissionListener {
                override fun onSucceed() {
                    preViewFile(url, activity)
                }

                override fun onFailed() {
                    Toast.makeText(activity, "缺少文件读写权限，请去设置开启", Toast.LENGTH_LONG).show()
                }
            })
    } else {
        preViewFile(url, activity)
    }
}

/**
 * 预览文件
 *
 * @param url
 * @param activity
 */
fun preViewFile(url: String, activity: Activity) {
    // Uses the app's external files dir, or internal filesDir when external storage is
    // unavailable.
    val dir = activity.getExternalFilesDir(null)?: activity.filesDir
    val path = dir.absolutePath
    val title: String? = null
    DownLoadUtil.instance.downloadFile(
        url,
        path,
        "1." + FileUtils.getFileType(url),
        object : DownLoadUtil.DownloadListener {
                override fun onStart() {
                    // The loading dialog opened here is closed in onFinish, which the callback
                    // calls after both success and failure.
                    LoadingUtil.createDialog(activity, 1)
                }

                override fun onProgress(progress: Int) {}

                override fun onSuccess(filePath: String) {
                    Log.d("downloadFile", "onSuccess: $filePath")
                    val intent = Intent(activity, FilePreviewActivity::class.java)
                    intent.putExtra("fileUrl", filePath)
                    if (title != null) {
                        intent.putExtra("title", title)
                    }
                    activity.startActivity(intent)
                }

                override fun onFailed(msg: String) {
                    Log.d("downloadFile", "onFailed$msg")
                }

                override fun onFinish() {
                    LoadingUtil.dismissDialog()
                }
            })
}

fun isContent(url: String) = if (TextUtils.isEmpty(url)) false else url.startsWith("content://")

/**
 * path转URI
 */
fun toUri(filePath: String,context: Context): Uri {
    val uri: Uri =
      when {
            isContent(filePath) -> {
                Uri.parse(filePath)
            }
            else -> {
                pathToUri(filePath,context)
            }
        }
   return   uri
}

fun pathToUri(path: String,context: Context): Uri {
    val uri: Uri

    uri = if (Build.VERSION.SDK_INT >= 24) {
        FileProvider.getUriForFile(context, getFileProviderName(context), File(path))
    } else {
        Uri.fromFile(File(path))
    }
    return uri
}
