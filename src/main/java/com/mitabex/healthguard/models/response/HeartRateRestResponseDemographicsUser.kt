/*
 * Mutable holder for a user's name, email, sex and birth year, filled from a JSON response.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class HeartRateRestResponseDemographicsUser(
    var email: String,
    @SerializedName("first_name")
    var firstName: String,
    @SerializedName("last_name")
    var lastName: String,
    var sex: String,
    @SerializedName("birth_year")
    var birthYear: Int,
)
