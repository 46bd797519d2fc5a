/*
 * Mutable profile reply wrapper; response is null when the JSON omits that field.
 */
package com.mitabex.healthguard.models.response

data class ProfileResponse(
    var message: String,
    var status: String,
    var response: ProfileResponseData?
)
