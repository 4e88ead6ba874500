/*
 * Produces a drawable resource as PNG bytes, as a bitmap decoded from those bytes, or as a file
 * written from them. A resource has no URL, so asUrl always returns null.
 */
package com.prisalin.ydbox.abilty.share

import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.DrawableRes

import com.prisalin.ydbox.abilty.share.utils.DrawableUtils

internal class ResConvertor(
    val context: Context,
    @DrawableRes private val drawableRes: Int
) : ConfiguredConvertor() {

    override fun asUrl(): String? {
        return null
    }

    /**
     * The file description is kept in the inherited file field after the first success. The bytes,
     * however, are reloaded from the resource on every asBinary and asBitmap call.
     */
    override fun asFile(): FileDescription? {
        if (file == null) {
            file = DrawableUtils.binaryToFile(asBinary())?.toFileDescription(context)
        }
        return file
    }

    override fun asBinary(): ByteArray? {
        return DrawableUtils.loadResData(context, drawableRes, false, Bitmap.CompressFormat.PNG)
    }

    override fun asBitmap(): Bitmap? {
        return DrawableUtils.binaryToBitmap(asBinary())
    }
}
