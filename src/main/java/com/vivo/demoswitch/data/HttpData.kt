/*
 * Pairs an integer HTTP status code with a payload that may be any non-null object.
 */
package com.vivo.demoswitch.data

data class HttpData(
    val httpCode: Int,
    val data: Any
)
