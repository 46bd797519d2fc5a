package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

/**
 * Contains response data for Reset Password endpoint
 */
data class ResetPasswordResponseData(
    // email
    var email: String?,
    // password
    @SerializedName("new_password")
    var password: String?,
    // code
    @SerializedName("pw_reset_code")
    var code: String?
)
