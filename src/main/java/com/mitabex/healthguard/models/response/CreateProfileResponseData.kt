/*
 * Holds the profile fields Gson reads from a create-profile reply; SerializedName maps snake_case
 * JSON keys, and every field is nullable.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class CreateProfileResponseData(
    @SerializedName("first_name")
    val  firstName: String?,
    @SerializedName("last_name")
    val  lastName: String?,
    val sex: String?,
    @SerializedName("birth_year")
    val birthYear: String?,
    val height: Int?,
    val weight: Int?,
    @SerializedName("id")
    val demographicId: Int?,
    @SerializedName("user_id")
    val userId: String?,
    var user: CreateProfileResponseUser?
)
