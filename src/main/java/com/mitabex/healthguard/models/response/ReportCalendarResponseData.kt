/*
 * One calendar entry: record date and average workload risk, both kept as Strings.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class ReportCalendarResponseData (
    @SerializedName("record_date")
    var recordDate : String,
    @SerializedName("avg_workload_risk")
    var workloadAvg : String,
)
