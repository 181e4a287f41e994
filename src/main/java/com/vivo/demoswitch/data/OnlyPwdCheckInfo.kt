/*
 * Holds a password check's inputs alongside its two Boolean outcomes, result and daysSatisfied.
 */
package com.vivo.demoswitch.data

data class OnlyPwdCheckInfo(
    val product: String,
    val country: String,
    val pwd: String,
    val type: String,
    val result: Boolean,
    val daysSatisfied: Boolean
)
