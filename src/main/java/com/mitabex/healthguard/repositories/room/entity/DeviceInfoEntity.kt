/*
 * Room table mapping a MAC address key to a changeable display name.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "device_aliases")
data class DeviceInfoEntity(
    @PrimaryKey val macAddress: String,
    var name: String
)
