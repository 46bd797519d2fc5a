/*
 * Activation payload; every field is nullable, and Gson fills code from the temp_code key.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class ActivationResponseData(
    var token: String?,
    val demographics: ActivationResponseDemographics?,
    val email: String?,
    val password: String?,
    @SerializedName(value = "temp_code")
    val code: String?
)
