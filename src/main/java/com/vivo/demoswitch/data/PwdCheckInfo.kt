package com.vivo.demoswitch.data

// 查询密码请求 数据模型 参数
data class PwdCheckInfo(
    val product: String,
    val country: String,
    val imei: String,
    val pwd: String,
    val type: String,
    val curtime: String,
    val result: Boolean,
    val querytype: Int,
    val daysSatisfied: Boolean
)
