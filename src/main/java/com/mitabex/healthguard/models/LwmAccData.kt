/*
 * Holds integer X, Y and Z acceleration readings as one immutable value.
 */
package com.mitabex.healthguard.models

data class LwmAccData(
    val accX: Int,
    val accY: Int,
    val accZ: Int
)
