/*
 * Daily report payload; Gson fills the workload list from the workload_signal key.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class ReportDailyResponseData (
    @SerializedName("workload_signal")
    var workload : List<ReportDailyResponseWorkload>
)
