package com.mitabex.healthguard.models.response

/**
 * Contains response data for Reset Password endpoint
 */
data class ResetPasswordResponse(
    // message
    var message: String,
    // status
    var status: String,
    // response
    var response: ResetPasswordResponseData?
)
