package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

/**
 * Contains response data for Reset Password endpoint
 */
data class ResetPasswordResponseData(
    // email
    val email: String?,
    // password
    @SerializedName("new_password")
    val password: String?,
    // code
    @SerializedName("pw_reset_code")
    val code: String?
)
