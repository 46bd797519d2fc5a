package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable; code is read from the JSON key temp_code.
 */
data class ActivationResponseData(
    var token: String?,
    var demographics: ActivationResponseDemographics?,
    var email: String?,
    var password: String?,
    @SerializedName(value = "temp_code")
    var code: String?
)
