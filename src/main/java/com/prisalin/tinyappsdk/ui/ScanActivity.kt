/*
 * Opens the system image picker on first creation, reads a QR code from the chosen image with
 * ZXing and passes its text to ScanHelper. A cancelled pick or an unreadable code ends the
 * activity, the latter after a toast; otherwise it closes when ScanHelper reports success or
 * error.
 */
package com.prisalin.tinyappsdk.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.prisalin.tinyappsdk.core.IScanResultListener
import com.prisalin.tinyappsdk.manager.ScanHelper

/**
 * 扫小程序码：从相册选取二维码图片识别后交给 ScanHelper，处理完成（或失败提示后）关闭
 */
class ScanActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipping this on restore keeps a recreated activity from launching a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || uri == null) {
            finish()
            return
        }
        val listener = object : IScanResultListener {
            override fun onError(msg: String) {
                Toast.makeText(this@ScanActivity, msg, Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onSuccess() {
                finish()
            }
        }
        // A failed decode goes through the same listener, so it shows the toast and finishes like
        // a ScanHelper error.
        val text = decode(uri) ?: return listener.onError("未识别到二维码")
        ScanHelper.handleScanRes(this, text, listener)
    }

    private fun decode(uri: Uri): String? = try {
        val bitmap = contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        // Pixels are read as packed ARGB ints, the form RGBLuminanceSource takes; HybridBinarizer
        // then thresholds them for QRCodeReader.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: Exception) {
        null
    }

    companion object {
        private const val REQUEST_IMAGE = 1101
    }
}
