package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

/**
 * Contains sync response data notification
 */
data class SyncResponseNotification(
    // type
    var type: String,
    // feedback id
    @SerializedName("feedback_id")
    var feedbackId: String,
    // title
    var title: String,
    // body
    var body: String
)
