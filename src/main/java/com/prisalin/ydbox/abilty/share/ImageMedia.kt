package com.prisalin.ydbox.abilty.share

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.text.TextUtils

import androidx.annotation.DrawableRes
import androidx.core.content.FileProvider

import java.io.File

/**
 * Codes stored in ImageMedia.imageStyle to record which kind of source was given.
 */
const val FILE_IMAGE = 1
const val URL_IMAGE = 2
const val RES_IMAGE = 3
const val BITMAP_IMAGE = 4
const val BINARY_IMAGE = 5



internal fun File.toFileDescription(context: Context): FileDescription? {
    return absolutePath.pathToFileDescription(context)

}

internal fun String.pathToFileDescription(context: Context): FileDescription? {
    if (isStorageUriPath(this)) {
        val uri = Uri.parse(this)
        val fd = try{
            context.contentResolver.openFileDescriptor(uri, "r")
        }catch (e: Exception){
            null
        } ?: return null

        // The descriptor is opened only to prove the URI is readable, so it is closed at once.
        fd.close()

        var name = ""

        context.contentResolver.query(uri, null, null, null, null).use { c ->
            if (c != null && c.moveToFirst()) {
                val columnIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (columnIndex != -1) {
                    name = c.getString(columnIndex)
                }
            }
        }


        return FileDescription(this, name, uriPath = this)
    }

    val file = File(this)
    if (!file.exists()) return null
    val fileUri = if(Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(
                context,
                getFileProviderName(context),
                file
            ).toString()
    }else {
        this
    }
    return FileDescription(this, file.name, uriPath = fileUri)
}

/**
 * Each secondary constructor hands off to initImageInfo. The no-argument one leaves convertor
 * null, so every as* call returns null until a convertor is set.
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

    private fun initImageInfo(context: Context, image: Any) {
        when (image) {
            is File -> {
                imageStyle = FILE_IMAGE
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


    /**
     * Each accessor returns null when no convertor has been set.
     */
    fun asUrlImage() = convertor?.asUrl()

    fun asFileImage(): FileDescription? {
        return convertor?.asFile()
    }

    fun asBinaryImage(): ByteArray? {
        return convertor?.asBinary()
    }


}
