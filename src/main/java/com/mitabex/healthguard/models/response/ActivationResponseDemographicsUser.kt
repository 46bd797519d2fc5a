/*
 * User details nested in activation demographics; Gson maps first_name, last_name and birth_year
 * to camelCase fields, others by name.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class ActivationResponseDemographicsUser(
    var email: String,
    @SerializedName(value = "first_name")
    var firstName: String,
    @SerializedName(value = "last_name")
    var lastName: String,
    var sex: String,
    @SerializedName(value = "birth_year")
    var birthYear: Int
)
