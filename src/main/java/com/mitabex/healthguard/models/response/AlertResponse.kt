/*
 * Alert reply envelope; response is nullable, so it may be absent after parsing.
 */
package com.mitabex.healthguard.models.response

data class AlertResponse(
    var message: String,
    var status: String,
    var response: AlertResponseData?
)
