/*
 * Profile creation reply: message, status and a nullable CreateProfileResponseData payload.
 */
package com.mitabex.healthguard.models.response

data class CreateProfileResponse(

    var message: String,
    var status: String,
    var response: CreateProfileResponseData?
)
