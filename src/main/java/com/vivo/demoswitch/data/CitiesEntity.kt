package com.vivo.demoswitch.data

/**
 * 城市Bean
 *
 */
data class CitiesEntity(
    /**
     * 省
     */
    val province: String,

    /**
     * 城市
     */
    val city: String,

    /**
     * 首字符
     */
    val cityFirstWord: String
)
