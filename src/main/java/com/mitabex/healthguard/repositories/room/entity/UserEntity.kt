/*
 * Maps the Room table "user", one row per stored account with its login flag, token, ids, profile
 * text and location coordinates kept as strings.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id is the primary key; missing profile fields fall back to empty text, except height and
 * weight ("0") and address ("Not Found").
 */
@Entity(tableName = "user")
data class UserEntity(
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
        var height: String = "0",
        var weight: String = "0",
        var address: String = "Not Found",
        var locationLat: String = "",
        var locationLng: String = ""

)
