/*
 * Request data with one mutable field, the user's email address.
 */
package com.mitabex.healthguard.models.params

data class ForgotPasswordParam(
    var email: String
)
