/*
 * Carries email, new password and reset code; Gson renames password to new_password and code to
 * pw_reset_code.
 */
package com.mitabex.healthguard.models.params

import com.google.gson.annotations.SerializedName

data class ResetPasswordParam(
    var email: String,
    @SerializedName("new_password")
    var password: String,
    @SerializedName("pw_reset_code")
    var code: String
)
