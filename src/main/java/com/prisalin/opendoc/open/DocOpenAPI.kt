/*
 * Opens a local file in another app through a DocFileProvider content URI. Callers register
 * AppModel entries by name; openFileWithApp looks the name up, builds a view intent (or the
 * model's action) with read and write grants and a MIME type from the extension, checks that some
 * activity handles it, then starts it. Failures arrive at OpenCallback.openFail as messages
 * instead of exceptions.
 */
package com.prisalin.opendoc.open

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.prisalin.opendoc.open.model.AppModel
import com.prisalin.opendoc.utils.SdkLog
import com.prisalin.opendoc.utils.SystemUtil
import java.io.File

/**
 * Opens local documents with other apps (ACTION_VIEW on a content uri of DocFileProvider).
 * Apps are known by the name they were registered under; an unknown name leaves the choice to the
 * system.
 */
object DocOpenAPI {

    /**
     * Insertion-ordered; registering another model under the same name replaces the first.
     */
    private val appModels = LinkedHashMap<String, AppModel>()

    fun getFileProviderName(context: Context) = context.packageName + ".opendoc.fileprovider"

    fun registerAppModel(appModel: AppModel) {
        appModels[appModel.name] = appModel
    }

    /**
     * Whether the app registered under appName (or, unregistered, the package of that name) is
     * installed.
     */
    fun isInstallApp(context: Context, appName: String): Boolean =
        SystemUtil.isAppInstalled(context, appModels[appName]?.packageName ?: appName)

    fun openFile(context: Context, path: String, callback: OpenCallback?) {
        openFileWithApp(context, path, "", callback)
    }

    fun openFileWithApp(context: Context, path: String, app: String?, callback: OpenCallback?) {
        val file = File(path)
        if (!file.isFile) {
            callback?.openFail("文件不存在: $path")
            return
        }
        // An unregistered name is not an error: model stays null and the system chooses, as with a
        // null or empty name.
        val model = if (app.isNullOrEmpty()) null else appModels[app]
        val intent = try {
            val uri = FileProvider.getUriForFile(context, getFileProviderName(context), file)
            val mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
            Intent(model?.action ?: Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                setDataAndType(uri, mime)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // Starting an activity from a non-Activity context needs a new task.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (model != null) {
                    // Without a class name the intent is limited to the package, letting that app
                    // pick its activity.
                    if (model.className.isNullOrEmpty()) setPackage(model.packageName)
                    else setClassName(model.packageName, model.className)
                }
            }
        } catch (e: Exception) {
            callback?.openFail("文件地址无法共享: ${e.message}")
            return
        }
        // Checking first yields a distinct message when no app, or not the named app, can handle
        // the file.
        if (context.packageManager.queryIntentActivities(intent, 0).isEmpty()) {
            callback?.openFail(if (model != null) "未安装${model.name}" else "没有可以打开该文件的应用")
            return
        }
        try {
            context.startActivity(intent)
            SdkLog.logI("DocOpenAPI: open $path with ${model?.packageName ?: "system choice"}")
            callback?.openSuccess()
        } catch (e: Exception) {
            callback?.openFail("打开文件失败: ${e.message}")
        }
    }
}
