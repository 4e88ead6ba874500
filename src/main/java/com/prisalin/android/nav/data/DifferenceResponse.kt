package com.prisalin.android.nav.data

/**
 * Answer of the difference overview service; result() gives the counts.
 */
class DifferenceResponse : YdBaseDTO<DifferenceCount>()
