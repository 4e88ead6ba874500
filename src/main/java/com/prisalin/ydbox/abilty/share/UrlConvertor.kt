/*
 * Serves an image known by its URL. asUrl returns the URL unchanged, and asBinary downloads the
 * bytes once through DrawableUtils and caches them. The bitmap and file forms are built from those
 * bytes on first use and then kept.
 */
package com.prisalin.ydbox.abilty.share

import android.content.Context
import android.graphics.Bitmap

import com.prisalin.ydbox.abilty.share.utils.DrawableUtils

internal class UrlConvertor(
        val context: Context,
        private val url: String) : ConfiguredConvertor() {

    override fun asUrl(): String? {
        return url
    }

    override fun asFile(): FileDescription? {
        if (file == null) {
            file = DrawableUtils.binaryToFile(asBinary())?.toFileDescription(context)
        }
        return file
    }

    override fun asBinary(): ByteArray? {
        // A null download leaves the cache empty, so the next call tries the network again.
        if (binaryImage == null) {
            binaryImage = DrawableUtils.getNetData(url)
        }

        return binaryImage
    }

    override fun asBitmap(): Bitmap? {
        // Decoding runs only once a download has produced bytes to decode.
        if (bitmap == null) {
            bitmap = DrawableUtils.binaryToBitmap(asBinary())
        }
        return bitmap
    }
}
