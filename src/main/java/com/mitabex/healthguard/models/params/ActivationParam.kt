/*
 * Bundles email, password and code; Gson writes code under the temp_code key.
 */
package com.mitabex.healthguard.models.params

import com.google.gson.annotations.SerializedName

data class ActivationParam(
    var email: String,
    var password: String,
    @SerializedName("temp_code")
    var code: String
)
