/*
 * Login payload where every field is nullable, so callers must check each one before use.
 */
package com.mitabex.healthguard.models.response

data class LoginResponseData(
    val token: String?,
    val demographics: LoginResponseDemographics?,
    val email: String?,
    val password: String?
)
