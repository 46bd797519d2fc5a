package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

/**
 * Contains sync response body data
 */
data class SyncResponseData(
    // application
    var application: SyncResponseApplication?,
    // datetime end
    @SerializedName("datetime_end")
    var datetimeEnd: String?,
    // workload
    var workload: SyncResponseWorkload?
)
