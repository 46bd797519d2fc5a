/*
 * Declares the Room table "temp", one row per integer id, holding login state, a token, user ids,
 * and profile and location text.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unlike a data class, instances compare by reference; address defaults to "Not Found" and the
 * other optional strings default to empty.
 */
@Entity(tableName = "temp")
class TempEntity(
    @PrimaryKey
    val id: Int,
    var email: String,
    var isLogin: Boolean,
    var token: String,
    var demographicId: Int,
    var userId: String,
    var firstName: String = "",
    var lastName: String = "",
    var gender: String = "",
    var yearOfBirth: String = "",
    var height: String = "",
    var weight: String = "",
    var address: String = "Not Found",
    var locationLat: String = "",
    var locationLng: String = "",
)
