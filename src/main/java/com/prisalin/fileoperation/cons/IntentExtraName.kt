/*
 * Intent extra key names, including the preview screen's upload URL and file id.
 */
package com.prisalin.fileoperation.cons

object IntentExtraName {

    const val TargetName = "target"
    const val IndexName = "indexName"

    //预览界面接收参数：上传接口，fileId
    const val UPLOAD_URL = "uploadUrl"
    const val FILE_ID = "fileId"
}
