/*
 * Pairs a message text with a list of phone numbers, which Gson serializes as phone_numbers.
 */
package com.mitabex.healthguard.models.params

import com.google.gson.annotations.SerializedName

data class LwmSmsParam(
    var message: String,
    @SerializedName("phone_numbers")
    var contactList: List<String>
)
