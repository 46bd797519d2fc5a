/*
 * Wraps a forgot-password reply: message, status and an optional payload.
 */
package com.mitabex.healthguard.models.response

data class ForgotPasswordResponse(
    val message: String,
    val status: String,
    val response: ForgotPasswordResponseData?
)
