/*
 * Task alert reply: message, status and a nullable list of task entries.
 */
package com.mitabex.healthguard.models.response

data class AlertTaskResponse(

    var message: String,
    var status: String,
    var response: List<AlertTaskResponseData>?
)
