/*
 * Holds one task alert entry; iconColor reads JSON key recommendation_icon_color, and the other
 * fields match their names.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class AlertTaskResponseData(
    var task: String,
    var name: String,
    var title: String,
    var recommendation: String,
    @SerializedName("recommendation_icon_color")
    var iconColor: String
)
