/*
 * Pairs a result string with an integer code as one immutable value.
 */
package com.vivo.demoswitch.data

data class OkHttpResponse(
    val result: String,
    val code: Int
)
