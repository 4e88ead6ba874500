package com.prisalin.tinyappsdk.sensor

//打开小程序
const val EVENT_OPEN_MNP = "open_mnp"

//小程序id
const val KEY_MNP_ID = "mnp_id"
