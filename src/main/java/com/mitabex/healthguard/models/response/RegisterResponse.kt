/*
 * Registration reply envelope: message, status text and the nested registration data.
 */
package com.mitabex.healthguard.models.response

data class RegisterResponse (
    var message : String,
    var status : String,
    var response : RegisterResponseData
)
