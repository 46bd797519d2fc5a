package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

/**
 * Provides response data representation for weekly report
 */
data class ReportWeeklyResponseData(
    // record date
    @SerializedName("record_date")
    var recordDate: String,
    // workload low
    @SerializedName("pct_in_low_workload")
    var workloadLow: String,
    // workload mid
    @SerializedName("pct_in_mid_workload")
    var workloadMid: String,
    // workload high
    @SerializedName("pct_in_high_workload")
    var workloadHigh: String,
    // avg workload risk
    @SerializedName("avg_workload_risk")
    var workloadAvg: String
)
