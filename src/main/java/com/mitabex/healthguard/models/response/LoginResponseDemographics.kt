/*
 * Demographic record returned at login, nesting the user; Gson maps the JSON id and user_id keys
 * onto renamed properties.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class LoginResponseDemographics(
    @SerializedName("id")
    val demographicId: Int,
    @SerializedName("user_id")
    val userId: String,
    val height: Int,
    val weight: Int,
    val user: LoginResponseDemographicsUser
)
