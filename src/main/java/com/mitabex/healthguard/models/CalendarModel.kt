/*
 * Holds one calendar cell: a nullable date, display text, average workload and a selectable flag.
 */
package com.mitabex.healthguard.models

import java.util.Date

data class CalendarModel(
    var date: Date?,
    var str: String,
    var workloadAvg: Float,
    var isSelectable: Boolean
)
