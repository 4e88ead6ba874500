/*
 * Callback that receives the fetched download list, which may be null.
 */
package com.prisalin.android.download.listener

import com.prisalin.android.download.bean.DownloadBean

interface GetDownloadCallback {
    fun onGetDownload(downloads: MutableList<DownloadBean>?)
}
