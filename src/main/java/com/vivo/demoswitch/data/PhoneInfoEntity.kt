/*
 * Holds one phone's record as an immutable value: device, owner, store location, coordinates kept
 * as strings, integer status codes and Long times.
 */
package com.vivo.demoswitch.data

/**
 * Equality, hashCode and copy use all twenty-five constructor fields, so two records differing
 * only in modifyTime are unequal.
 */
data class PhoneInfoEntity(
    val id: Int,
    val model: String,
    val imei: String,
    val version: String,
    val phone: String,
    val username: String,
    val province: String,
    val city: String,
    val zone: String,
    val store: String,
    val registerTime: Long,
    val status: Int,
    val source: Int,
    val statusOnTime: Long,
    val latestConnTime: Long,
    val statusChangeTime: Long,
    val statusChangeUser: String,
    val longitude: String,
    val latitude: String,
    val location: String,
    val useage: Int,
    val createTime: Long,
    val modifyTime: Long,
    val clientStatus: Int,
    val storeType: Int
)
