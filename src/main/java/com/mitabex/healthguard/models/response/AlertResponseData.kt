/*
 * Gson-mapped payload pairing a list of notifications with the date span read from date_span.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class AlertResponseData(
    var notifications: List<AlertResponseNotification>,
    @SerializedName("date_span") var dateSpan: AlertResponseDateSpan
)
