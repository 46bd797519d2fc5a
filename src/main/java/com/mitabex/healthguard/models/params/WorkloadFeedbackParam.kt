/*
 * Holds perceived workload feedback; Gson writes workload and workloadType as perceived_workload
 * and perceived_type, and leaves activity and body unchanged.
 */
package com.mitabex.healthguard.models.params

import com.google.gson.annotations.SerializedName

data class WorkloadFeedbackParam(
    @SerializedName("perceived_workload")
    var workload: Int,
    @SerializedName("perceived_type")
    var workloadType: String,
    var activity: String,
    var body: String
)
