package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

/**
 * Gson fills demographicId from JSON "id" and userId from "user_id"; any absent key leaves null.
 */
data class CreateProfileResponseData(
    @SerializedName("first_name")
    var  firstName: String?,
    @SerializedName("last_name")
    var  lastName: String?,
    var sex: String?,
    @SerializedName("birth_year")
    var birthYear: String?,
    var height: Int?,
    var weight: Int?,
    @SerializedName("id")
    var demographicId: Int?,
    @SerializedName("user_id")
    var userId: String?,
    var user: CreateProfileResponseUser?
)
