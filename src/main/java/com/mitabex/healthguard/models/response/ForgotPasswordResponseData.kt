/*
 * Carries the optional email field of a forgot-password reply payload.
 */
package com.mitabex.healthguard.models.response

data class ForgotPasswordResponseData(
    val email: String?
)
