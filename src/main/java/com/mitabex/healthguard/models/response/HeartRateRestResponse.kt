/*
 * Wraps a heart-rate reply: message, status and an optional payload.
 */
package com.mitabex.healthguard.models.response

data class HeartRateRestResponse(
    var message: String,
    var status: String,
    var response: HeartRateRestResponseData?
)
