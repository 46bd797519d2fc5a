/*
 * One workload sample mapped from the short JSON keys t, l and v; only its type is nullable.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class ReportDailyResponseWorkload (
    @SerializedName("t")
    var time : String,
    @SerializedName("l")
    var workloadType : String?,
    @SerializedName("v")
    var workloadLevel : Int
)
