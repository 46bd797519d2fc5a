/*
 * Mutable profile payload with the same layout as the login demographics record; JSON id and
 * user_id map to demographicId and userId.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class ProfileResponseData(
    @SerializedName("id")
    var demographicId: Int,
    @SerializedName("user_id")
    var userId: String,
    var height: Int,
    var weight: Int,
    var user: ProfileResponseDemographicsUser
)
