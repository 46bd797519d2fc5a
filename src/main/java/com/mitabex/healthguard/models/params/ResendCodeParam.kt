/*
 * Request data with a single mutable email address field.
 */
package com.mitabex.healthguard.models.params

data class ResendCodeParam(
    var email: String
)
