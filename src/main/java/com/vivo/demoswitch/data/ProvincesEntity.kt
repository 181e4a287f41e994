package com.vivo.demoswitch.data

/**
 * 省份数据
 */
data class ProvincesEntity(
    val province: String,
    val provFirstWord: String
)
