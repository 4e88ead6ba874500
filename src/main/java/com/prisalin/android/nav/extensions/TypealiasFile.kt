package com.prisalin.android.nav.extensions

/**
 * Fragment 加载完成的回调
 */
typealias FragLoadFinish = (complete: Boolean) -> Unit
