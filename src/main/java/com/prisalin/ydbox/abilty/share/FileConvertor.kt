/*
 * Wraps an image file path as an image source: asUrl returns the path itself, asFile builds a new
 * description on every call, and bytes then bitmap are derived in sequence and cached.
 */
package com.prisalin.ydbox.abilty.share

import android.content.Context
import android.graphics.Bitmap

import com.prisalin.ydbox.abilty.share.utils.DrawableUtils

class FileConvertor(val context: Context, private val filePath: String) :
    ConfiguredConvertor() {

    override fun asFile(): FileDescription? {
        return filePath.pathToFileDescription(context)
    }

    override fun asUrl(): String? {
        return filePath
    }

    override fun asBinary(): ByteArray? {
        if (binaryImage == null) {
            // asFile is called again here because this class never caches the file description.
            binaryImage = DrawableUtils.fileToBinary(context, asFile())
        }
        return binaryImage
    }

    override fun asBitmap(): Bitmap? {
        if (bitmap ==null){
            bitmap = DrawableUtils.binaryToBitmap(asBinary())
        }
        return bitmap
    }


}
