package com.mitabex.healthguard.models.response

/**
 * Contains response data for sync endpoint
 */
data class SyncResponse(
    // message
    var message: String?,
    // status
    var status: Int?,
    // response
    var response: SyncResponseData?
)
