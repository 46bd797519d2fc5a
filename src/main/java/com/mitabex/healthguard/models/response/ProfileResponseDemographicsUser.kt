/*
 * Holds a user's demographic profile as read from JSON, with Gson mapping the snake_case keys onto
 * camelCase properties.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class ProfileResponseDemographicsUser (
    var email : String,
    @SerializedName("first_name")
    var firstName : String,
    @SerializedName("last_name")
    var lastName : String,
    var sex : String,
    @SerializedName("birth_year")
    var birthYear : Int
)
