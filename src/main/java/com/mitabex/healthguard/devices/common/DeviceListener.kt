/*
 * Callbacks for a device's connection state changes and for each heart-rate value it reports.
 */
package com.mitabex.healthguard.devices.common

interface DeviceListener {
    fun deviceConnected()
    fun deviceDisconnected()
    fun deviceConnecting()
    fun heartRateReceived(value: Int)
}
