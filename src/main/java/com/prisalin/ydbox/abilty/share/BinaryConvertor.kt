/*
 * Wraps raw image bytes as an image source: asBinary returns them unchanged, while asFile and
 * asBitmap convert them once and keep the result in the inherited caches.
 */
package com.prisalin.ydbox.abilty.share

import android.content.Context
import android.graphics.Bitmap

import com.prisalin.ydbox.abilty.share.utils.DrawableUtils

class BinaryConvertor(val context: Context, val bytes: ByteArray) :
    ConfiguredConvertor() {
    init {
        this.binaryImage = bytes
    }

    override fun asFile(): FileDescription? {
        // A null conversion result leaves the cache null, so the conversion is retried on the next
        // call.
        if (file == null) {
            val f = DrawableUtils.binaryToFile(bytes)
            file = f?.toFileDescription(context)
        }
        return file
    }

    override fun asUrl(): String? = null

    override fun asBinary(): ByteArray? = bytes

    override fun asBitmap(): Bitmap? {
        if (bitmap == null) {
            bitmap = DrawableUtils.binaryToBitmap(bytes)
        }
        return bitmap
    }

}
