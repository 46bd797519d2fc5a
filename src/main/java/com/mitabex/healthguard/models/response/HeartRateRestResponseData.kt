/*
 * Holds the payload of a heart-rate reply, with every field nullable.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class HeartRateRestResponseData(
    @SerializedName("id")
    var demographicId: Int?,
    @SerializedName("user_id")
    var userId: String?,
    var height: Int?,
    var weight: Int?,
    var user: HeartRateRestResponseDemographicsUser?
)
