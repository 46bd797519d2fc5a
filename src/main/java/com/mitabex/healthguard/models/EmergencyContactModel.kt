/*
 * Immutable emergency contact: numeric id, first and last name, mobile number.
 */
package com.mitabex.healthguard.models

data class EmergencyContactModel(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val mobileNumber: String
)
