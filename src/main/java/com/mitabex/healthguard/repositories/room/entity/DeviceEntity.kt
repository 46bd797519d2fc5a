/*
 * Room table of devices keyed by MAC address; name, device id, type, model and firmware stay
 * mutable.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "device")
data class DeviceEntity(
    @PrimaryKey val macAddress: String,
    var name: String,
    var deviceId: String,
    var type: String,
    var modelNo: String,
    var firmwareVersion: String
)
