/*
 * Immutable record of a device's MAC address, name, type and identifier.
 */
package com.mitabex.healthguard.models

data class DeviceModel(
    val macAddress: String,
    val name: String,
    val type: String,
    val deviceId: String
)
