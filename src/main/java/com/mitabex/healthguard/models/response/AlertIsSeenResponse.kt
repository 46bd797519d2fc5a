/*
 * Alert-seen reply holding only message and status text, with no data payload.
 */
package com.mitabex.healthguard.models.response

data class AlertIsSeenResponse(
    var message: String,
    var status: String
)
