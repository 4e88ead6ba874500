package com.prisalin.ydbox.abilty.share

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils

import androidx.annotation.DrawableRes

import java.io.File

/**
 * Holds one image source. The secondary constructors choose its convertor. After the no-arg
 * constructor, convertor stays null, so every as* method returns null.
 */
class ImageMedia constructor(){
    var convertor: ConfiguredConvertor? = null
    var imageStyle: Int = 0



    constructor(context: Context, file: File) : this() {
        initImageInfo(context, file)
    }

    constructor(context: Context, url: String) : this() {
        initImageInfo(context, url)
    }

    constructor(context: Context, @DrawableRes resId: Int) : this() {
        initImageInfo(context, resId)
    }

    constructor(context: Context, byteArray: ByteArray) : this() {
        initImageInfo(context, byteArray)
    }

    constructor(context: Context, bitmap: Bitmap) : this() {
        initImageInfo(context, bitmap)
    }

    private fun String.isUriStr(): Boolean{
        return !TextUtils.isEmpty(Uri.parse(this).scheme)
    }

    /**
     * This when has no else branch. Any other type leaves convertor null and imageStyle 0.
     */
    private fun initImageInfo(context: Context, image: Any) {
        when (image) {
            is File -> {
                imageStyle = FILE_IMAGE
                // Only the application context is kept, never the passed-in one.
                convertor = FileConvertor(context.applicationContext,  image.absolutePath)
            }
            is String -> {
                if(image.isUriStr() && !isStorageUriPath(image)) {
                    imageStyle = URL_IMAGE
                    convertor = UrlConvertor(context.applicationContext, image)
                }else {
                    imageStyle = FILE_IMAGE
                    convertor = FileConvertor(context.applicationContext, image)
                }
            }
            is Int -> {
                imageStyle = RES_IMAGE
                convertor = ResConvertor(context.applicationContext, image)
            }
            is ByteArray -> {
                imageStyle = BINARY_IMAGE
                convertor = BinaryConvertor(context.applicationContext, image)
            }
            is Bitmap -> {
                imageStyle = BITMAP_IMAGE
                convertor = BitmapConvertor(context.applicationContext, image)
            }
        }
    }


    fun asUrlImage() = convertor?.asUrl()

    fun asFileImage(): FileDescription? {
        return convertor?.asFile()
    }

    fun asBintrayImage(): ByteArray? {
        return convertor?.asBinary()
    }


}
