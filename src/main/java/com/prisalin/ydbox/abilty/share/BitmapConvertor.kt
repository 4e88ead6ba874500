/*
 * Wraps a Bitmap as an image source whose byte form is the PNG encoding; asBinary and asFile each
 * encode once and cache their own result.
 */
package com.prisalin.ydbox.abilty.share

import android.content.Context
import android.graphics.Bitmap

import com.prisalin.ydbox.abilty.share.utils.DrawableUtils

class BitmapConvertor(val context: Context, bmp: Bitmap) : ConfiguredConvertor() {
    init {
        bitmap = bmp
    }

    override fun asFile(): FileDescription? {

        // The bitmap is encoded here directly, not taken from binaryImage, so calling asFile
        // before asBinary still yields a PNG file and leaves the byte cache empty.
        if (file == null) {
            // 转化成png
            val f = DrawableUtils.binaryToFile(
                DrawableUtils.bitmapToBinary(
                    bitmap,
                    Bitmap.CompressFormat.PNG
                )
            )
            file = f?.toFileDescription(context.applicationContext)
        }
        return file
    }

    override fun asUrl(): String? = null

    override fun asBinary(): ByteArray? {
        if (binaryImage == null) {
            binaryImage = DrawableUtils.bitmapToBinary(bitmap, Bitmap.CompressFormat.PNG)
        }
        return binaryImage
    }

    override fun asBitmap(): Bitmap? {
        return bitmap;
    }
}
