/*
 * Groups a device's identifiers, demo and video versions, download URLs, store and user details
 * into one immutable value.
 */
package com.vivo.demoswitch.data

/**
 * Equality, hashing and copy use all seventeen properties.
 */
data class MachineInfo(
    val product: String,
    val country: String,
    val imei: String,
    val demoVersion: String,
    val videoVersion: String,
    val curtime: String,
    val status: String,
    val apkUrl: String,
    val videoUrl: String,
    val storeName: String,
    val existVideo: Int,
    val existPicture: Int,
    val user: String,
    val userPhone: String,
    val machineType: Int,
    val useInfo: Int,
    val installedApp: Int
)
