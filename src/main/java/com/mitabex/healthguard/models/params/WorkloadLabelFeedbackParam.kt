/*
 * Holds workload label feedback; Gson maps its three fields to the snake_case JSON keys named in
 * the annotations.
 */
package com.mitabex.healthguard.models.params

import com.google.gson.annotations.SerializedName

data class WorkloadLabelFeedbackParam(

    @SerializedName(value = "initiated_at")
    var initiatedAt: String,
    @SerializedName(value = "workload_label")
    var workloadLabel: String,
    @SerializedName(value = "workload_value")
    var workloadValue: Int
)
