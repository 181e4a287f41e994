package com.vivo.demoswitch.data

//需要返回的数据集合
data class DemoInfo(

    //id
    val id: Int,
    //model
    val product: String,
    //country
    val country: String,
    //imei
    val imei: String,
    //proposer
    val proposer: String,
    //状态
    val status: Int,
    //type
    val type: Int,

    val createTime: String,
    val modifyTime: String,

    val latestConnTime: String,
    val closeTime: String,
    val checkTime: String,
    //当前系统版本
    val curSysVer: String,
    //是否存在视频
    val existVideo: Int,
    //是否存在图片
    val existPicture: Int,
    val user: String,
    val userPhone: String,
    val machineType: Int,
    val storeName: String,
    val useInfo: Double,
    //安装应用
    val installedApp: Int
)
