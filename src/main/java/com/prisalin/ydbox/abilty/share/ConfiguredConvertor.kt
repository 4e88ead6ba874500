/*
 * Shared base giving convertors lazily filled caches for a file description, encoded bytes and a
 * bitmap.
 */
package com.prisalin.ydbox.abilty.share

import android.graphics.Bitmap

abstract class ConfiguredConvertor : IImageConvertor {
    var file: FileDescription? = null
    var binaryImage: ByteArray? = null
    var bitmap: Bitmap? = null
}
