/*
 * Pairs the remote source path with the downloaded local path; ShareFileVM leaves fileName null.
 */
package com.prisalin.android.nav.performance

data class SuccessState(val originPath: String?, val localPath: String, val fileName: String? = null): ShareViewState()
