/*
 * Converts one image source into a file description, URL, bytes or bitmap, each possibly null.
 */
package com.prisalin.ydbox.abilty.share

import android.graphics.Bitmap

interface IImageConvertor {
    fun asFile(): FileDescription?
    fun asUrl(): String?
    fun asBinary(): ByteArray?
    fun asBitmap(): Bitmap?
}
