package com.prisalin.android.nav.data

/**
 * Service result inside the gateway body of the quality IEP download action.
 */
open class QualityIepDownloadResponse<T> : YdBaseDTO<T>()
