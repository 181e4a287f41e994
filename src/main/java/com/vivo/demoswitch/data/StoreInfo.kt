package com.vivo.demoswitch.data

// 门店信息
data class StoreInfo(
    val name: String
)
