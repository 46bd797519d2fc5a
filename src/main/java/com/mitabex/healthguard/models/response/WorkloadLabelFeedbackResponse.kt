package com.mitabex.healthguard.models.response

/**
 * Contains response data describing result of workload feedback post
 */
data class WorkloadLabelFeedbackResponse(
    // server response message
    var message: String,
    // server response status
    var status: String
)
