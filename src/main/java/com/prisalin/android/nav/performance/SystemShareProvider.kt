package com.prisalin.android.nav.performance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.prisalin.android.nav.util.AppUtil
import java.io.File

object SystemShareProvider {
    const val FILE_PROVIDER_SUFFIX = ".nav.share.fileprovider"
    const val DEFAULT_CATE = "android.intent.category.DEFAULT"

    /**
     * Must match the provider's manifest authority, e.g. package com.example gives
     * "com.example.nav.share.fileprovider".
     */
    fun getFileProviderName(context: Context): String = "${context.packageName}$FILE_PROVIDER_SUFFIX"

    fun shareFile(context: Context, filePath: String) {
        val intent = createShareIntent(context, filePath)
        // A null intent or no matching handler means nothing happens, and launch exceptions are
        // swallowed, so the caller gets no signal either way.
        if (intent != null && AppUtil.canResolve(context ,intent)) {
            try {
                context.startActivity(intent)
            }catch (_: Exception){}
        }

    }

    /**
     * The prefix check is case-sensitive and does not validate the rest of the string.
     */
    fun isStorageUriPath(path: String): Boolean {
        return path.isNotEmpty() && (path.startsWith("content://") || path.startsWith("file://"))
    }

    fun createShareIntent(context: Context, filePath: String): Intent? {
        var uri: Uri?
        var type = "*/*"
        if (isStorageUriPath(filePath)) {
            uri = Uri.parse(filePath)
            // Opening a descriptor confirms the URI is readable; any exception is treated as
            // unreadable.
            val fd = try {
                context.contentResolver.openFileDescriptor(uri, "r")
            } catch (_: Exception) { null }
            if (fd == null) uri = null
            else {
                // The descriptor is only an existence probe, so it is closed at once.
                fd.close()
                context.contentResolver.getType(uri)?.let { type = it }
            }
        } else {
            val file = File(filePath)
            if (file.exists()){
                uri = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    FileProvider.getUriForFile(context, getFileProviderName(context), file)
                else Uri.fromFile(file)
                // A name without a dot or with an unknown extension keeps the wildcard type.
                if ('.' in file.name) type = guessFileMimeType(file.name) ?: type
            } else uri = null
        }
        if (uri == null) return null
        val intent = Intent(Intent.ACTION_SEND)
        // normalizeMimeType lowercases the type, e.g. "Application/PDF" becomes "application/pdf".
        intent.setDataAndType(uri, Intent.normalizeMimeType(type))
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addCategory(DEFAULT_CATE)
        // Starting from a non-activity context requires a new task
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the receiving app open the content URI without holding its own permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or  Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        return intent
    }

    fun guessFileMimeType(fileName: String): String?{
        // Only one dot is required, whatever the message says; "a.b.pdf" uses the text after the
        // last dot, "pdf".
        require(fileName.contains(".")) {"parameter $fileName is invalidate, Must have And Only one '.'" }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1))
    }
}
