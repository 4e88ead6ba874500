/*
 * Integer download state codes, from none (0) to downloading (5).
 */
package com.prisalin.opendoc.download.bean

const val STATUS_NONE = 0
const val STATUS_COMPLETED = 1
const val STATUS_PAUSED = 2
const val STATUS_WAITING = 3
const val STATUS_FAILED = 4
const val STATUS_DOWNLOADING = 5
