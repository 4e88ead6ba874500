package com.prisalin.tinyappsdk.download

import com.prisalin.tinyappsdk.manager.bean.AppletInfo

/** wgt 包下载结果 */
interface DownloadListener {
    fun onDownloadSuccess(info: AppletInfo)
    fun onDownloadFailed(info: AppletInfo, msg: String)
}
