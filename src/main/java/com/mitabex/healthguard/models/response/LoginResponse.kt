/*
 * Top-level login reply with message and status; the payload is nullable, so absent data arrives
 * as null.
 */
package com.mitabex.healthguard.models.response

data class LoginResponse(
    val message: String,
    val status: String,
    val response: LoginResponseData?
)
