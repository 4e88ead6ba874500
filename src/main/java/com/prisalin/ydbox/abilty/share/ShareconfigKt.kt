@file:JvmName("ShareconfigKt")

package com.prisalin.ydbox.abilty.share

import android.content.Context
import android.webkit.MimeTypeMap

const val FILE_PROVIDER_SUFFIX = ".share.fileprovider"
const val DEFAULT_CATE = "android.intent.category.DEFAULT"

internal fun getFileProviderName(context: Context) = context.packageName + ".share.fileprovider"

/**
 * Throws IllegalArgumentException when the name has no '.'. Otherwise it uses the text after the
 * last dot, so "a.b.png" gives "png", and returns null for an extension the MIME map does not
 * know.
 */
internal fun guessFileMimeType(fileName: String): String? {
    if (!fileName.contains(".")) {
        throw IllegalArgumentException(
            "parameter $fileName is invalidate, Must have And Only one '.'"
        )
    }

    val extension = fileName.substring(fileName.lastIndexOf(".") + 1)
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
}

/**
 * An empty string gives false.
 */
internal fun isStorageUriPath(path: String): Boolean {
    return path.takeIf { it.isNotEmpty() }?.run {
        startsWith("content://") || startsWith("file://")
    } ?: false
}
