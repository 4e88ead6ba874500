package com.prisalin.android.nav.data

import com.google.gson.annotations.SerializedName
import com.prisalin.android.nav.http.YdApiException

/**
 * Service result: {success|result, code, msg|remark, data}. result() gives data, or throws
 * YdApiException when the success flag is false or, without a flag, the code is neither "200"
 * nor "0".
 */
open class YdBaseDTO<T> {
    var success: Boolean? = null
    @SerializedName("result")
    var resultFlag: Boolean? = null
    var code: String? = null
    var msg: String? = null
    var remark: String? = null
    var data: T? = null

    fun result(): T? {
        val flag = success ?: resultFlag
        val c = code
        if (flag == false || (flag == null && c != null && c != "200" && c != "0")) {
            throw YdApiException(c ?: "-1", msg ?: remark)
        }
        return data
    }
}
