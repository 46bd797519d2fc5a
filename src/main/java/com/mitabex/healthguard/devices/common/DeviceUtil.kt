/*
 * Extracts a Polar H10 id from a device name: "Polar H10 X" gives "X", and any name without
 * exactly three space-separated words gives an empty string.
 */
package com.mitabex.healthguard.devices.common

class DeviceUtil {
    companion object {

        fun getPolarH10DeviceId(name: String): String {
            val words = name.split(" ")
            if (words.size == 3) {
                return words[2]
            }
            return ""
        }
    }
}
