/*
 * Activation reply envelope; response is nullable, so callers must check it before use.
 */
package com.mitabex.healthguard.models.response

data class ActivationResponse(
    var message: String,
    var status: String,
    val response: ActivationResponseData?
)
