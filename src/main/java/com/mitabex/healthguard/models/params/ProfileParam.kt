/*
 * Holds profile fields for Gson; the names and birth year are written under snake_case keys.
 */
package com.mitabex.healthguard.models.params

import com.google.gson.annotations.SerializedName

/**
 * gender is written under the sex key, and yearOfBirth stays a string rather than an integer.
 */
data class ProfileParam(
    @SerializedName("first_name")
    var firstName: String,
    @SerializedName("last_name")
    var lastName: String,
    @SerializedName("birth_year")
    var yearOfBirth: String,
    @SerializedName("sex")
    var gender: String,
    var height: Int,
    var weight: Int
)
