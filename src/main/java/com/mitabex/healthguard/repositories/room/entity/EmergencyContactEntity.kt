/*
 * Room table of emergency contacts keyed by id; the email is fixed, while names, number and
 * isSelected can change.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "emergency_contact_master")
data class EmergencyContactEntity(@PrimaryKey val id: Long, val email: String, var firstName: String, var lastName: String, var mobileNumber: String, var isSelected: Boolean)
