/*
 * Carries alert feedback fields for Gson, which writes most properties under snake_case keys such
 * as in_hazardous_env.
 */
package com.mitabex.healthguard.models.params

import com.google.gson.annotations.SerializedName

/**
 * Only task keeps its property name as its JSON key, since it is the one field without a
 * SerializedName annotation.
 */
data class AlertFeedbackParam(
    @SerializedName("in_hazardous_env")
    var inHazardous: Boolean,
    var task: String,
    @SerializedName("task_name")
    var taskName: String,
    @SerializedName("recommendation_title")
    var recommendationTitle: String,
    @SerializedName("recommendation_body")
    var recommendationBody: String,
    @SerializedName("recommendation_icon_color")
    var recommendationIconColor: String
)
