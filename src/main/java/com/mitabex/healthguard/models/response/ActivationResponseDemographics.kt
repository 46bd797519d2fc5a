/*
 * Activation demographics; Gson maps id to demographicId and user_id to userId, other keys by
 * field name.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class ActivationResponseDemographics(
    @SerializedName(value = "id")
    var demographicId: Int,
    @SerializedName(value = "user_id")
    var userId: String,
    var height: Int,
    var weight: Int,
    var user: ActivationResponseDemographicsUser
)
