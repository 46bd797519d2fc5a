/*
 * Pairs an average X value with an activity point, both stored as doubles.
 */
package com.mitabex.healthguard.models

data class LwmLyingDown(
    val avgX: Double,
    val activityPoint: Double
)
