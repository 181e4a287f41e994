/*
 * Pairs an integer code with an entity whose type T is fixed at compile time.
 */
package com.vivo.demoswitch.data

data class HttpEntity<T>(
    val code: Int,
    val entity: T
)
