/*
 * Request data pairing an email address with a password, both mutable.
 */
package com.mitabex.healthguard.models.params

data class LoginParam(
    var email: String,
    var password: String
)
