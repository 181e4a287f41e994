package com.vivo.demoswitch.data

/**
 * endTime is declared before startTime, so positional arguments and destructuring get end first.
 */
data class AllowedPlaytimeInfo(
    //国家
    val country: String,
    //产品
    val product: String,
    //结束时间
    val endTime: String,
    //开始时间
    val startTime: String
)
