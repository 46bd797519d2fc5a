/*
 * Mutable pair of a record date and that date's average workload.
 */
package com.mitabex.healthguard.models

import java.util.Date

data class ReportCalendarModel(
    var recordDate: Date,
    var workloadAvg: Float
)
