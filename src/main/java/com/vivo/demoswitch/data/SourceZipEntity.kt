package com.vivo.demoswitch.data

// 测试资源 数据模型
data class SourceZipEntity(
    val id: Int,
    val series: String,
    val product: String,
    val version: String,
    val url: String,
    val type: String,
    val curDownloadTimes: Int,
    val totalDownloadTimes: Int,
    val createTime: Long,
    val modifyTime: Long,
    val proposer: String,
    val allowDownloadTimes: Int
)
