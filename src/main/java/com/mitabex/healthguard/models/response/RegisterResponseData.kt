/*
 * Registration payload; email and password are both nullable, so callers must null-check them.
 */
package com.mitabex.healthguard.models.response

data class RegisterResponseData (
    val email : String?,
    val password : String?
)
