/*
 * Holds the user fields nested under "user" in a create-profile reply; here birthYear is read as a
 * number.
 */
package com.mitabex.healthguard.models.response

import com.google.gson.annotations.SerializedName

data class CreateProfileResponseUser(
    var email: String,
    @SerializedName("first_name")
    var firstName: String,
    @SerializedName("last_name")
    var lastName: String,
    var sex: String,
    @SerializedName("birth_year")
    var birthYear: Int
)
