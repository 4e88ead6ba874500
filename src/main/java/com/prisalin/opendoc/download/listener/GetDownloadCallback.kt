/*
 * Delivers a list of download records to the caller in one call.
 */
package com.prisalin.opendoc.download.listener

import com.prisalin.opendoc.download.bean.DownloadBean

/**
 * 查询所有下载记录的回调监听
 */
interface GetDownloadCallback {

    fun onGetDownload(downloads: List<DownloadBean>)

}
