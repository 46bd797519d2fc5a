/*
 * Request data with an email address and a password, both mutable.
 */
package com.mitabex.healthguard.models.params

data class RegisterParam(
    var email: String,
    var password: String
)
