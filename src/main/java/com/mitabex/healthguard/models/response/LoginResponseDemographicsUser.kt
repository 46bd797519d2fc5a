/*
 * Read-only counterpart of the heart-rate user model, decoded from the same JSON fields.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class LoginResponseDemographicsUser(
    val email: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String,
    val sex: String,
    @SerializedName("birth_year")
    val birthYear: Int,
)
