package com.vivo.demoswitch.data

//需要返回的数据集合
data class AlbumInfo(

    //id
    val id: Int,
    //country
    val country: String,
    //product
    val product: String,
    //version
    val version: String,
    //地址
    val url: String,
    //type
    val type: String,
    //下载次数
    val curDownloadTimes: Int,
    val totalDownloadTimes: Int,

    val createTime: Long,
    val modifyTime: Long,
    //允许下载次数
    val allowDownloadTimes: Int,
    val zqStatus :Int,
    val zbStatus: Int
)
