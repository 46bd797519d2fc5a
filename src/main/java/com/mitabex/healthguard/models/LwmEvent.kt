/*
 * Immutable bundle of six integer values describing one event's per-axis maxima.
 */
package com.mitabex.healthguard.models

data class LwmEvent(
    val maxX: Int,
    val maxY: Int,
    val maxZ: Int,
    val maxSumYZ: Int,
    val cMxContHiAbsX: Int,
    val cMxContHiAbsSumYZ: Int
)
