/*
 * Groups low, mid, high and average values under one record date string.
 */
package com.mitabex.healthguard.models

data class WeeklyModel(
    var recordDate: String,
    var low: Double,
    var mid: Double,
    var high: Double,
    var avg: Double
)
