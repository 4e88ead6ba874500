package com.prisalin.ydbox.abilty.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.prisalin.ydbox.abilty.share.utils.AppUtil

import java.io.File

internal object SystemShareProvider {

    /**
     * The caller gets no signal: exceptions from startActivity are caught and dropped, and nothing
     * happens when canResolve refuses.
     */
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
        // Fallback type, kept when neither the provider nor the file extension yields one.
        var mime = "*/*"
        val uri = if(isStorageUriPath(filePath)) {
            // The Uri is kept only if it opens for reading; use closes the descriptor. Any type
            // the provider reports then replaces the fallback MIME.
            Uri.parse(filePath).takeIf { try { context.contentResolver.openFileDescriptor(it, "r")?.use { true } ?: false } catch (e: Exception) { false } }
                ?.also { uri ->
                    uri.let { context.contentResolver.getType(it) }?.also { type ->
                        mime = type
                    }
                }
        }else {
            File(filePath).takeIf { it.exists() }
                ?.run {
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            context,
                            getFileProviderName(context),
                            this
                        )
                    } else {
                        Uri.fromFile(this)
                    }

                    // guessFileMimeType throws for names without '.', so those keep the generic
                    // type, as does an unknown extension.
                    val mimeType = if ('.' in name) guessFileMimeType(name) ?: mime else mime
                    mime = mimeType
                    uri
                }
        }

        return if (uri != null) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = Intent.normalizeMimeType(mime)
            intent.setDataAndType(uri, Intent.normalizeMimeType(mime))
            // Receiving apps read the shared content from EXTRA_STREAM.
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addCategory(DEFAULT_CATE)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // Lets the receiving app read and write the shared URI for as long as it handles the
            // intent.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            intent
        }else {
            null
        }
    }
}
