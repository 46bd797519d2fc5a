/*
 * Gathers stateless device and formatting helpers: app constants, locale, permission and
 * connectivity checks, vibration patterns and small number and text conversions. Everything sits
 * in a companion object, so no call depends on an earlier one. The two pattern getters build new
 * arrays of equal length on each access, so their entries line up index by index.
 */
package com.mitabex.healthguard.utilities

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.content.ContextCompat
import java.util.Locale
import kotlin.math.round

class AppUtil {

    companion object {
        const val appId = "com.mitabex.healthguard"
        const val versionCode = 40700
        const val versionName = "4.7"
        val osVersion: String = Build.VERSION.RELEASE

        /**
         * Any display language other than exactly "Deutsch" falls back to English; the name is
         * read in the current default locale.
         */
        val languageCode: String get() {
            return if (Locale.getDefault().displayLanguage == "Deutsch") "de" else "en"
        }

        fun isBluetoothEnabled(): Boolean {
            return BluetoothAdapter.getDefaultAdapter().isEnabled
        }

        fun checkLocationPermission(context: Context): Boolean {
            // Both fine and coarse location must be granted; either one missing gives false.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }

        fun checkStoragePermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

        fun isOnline(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager?
            var result = 0 // Returns connection type. 0: none; 1: mobile data; 2: wifi
            if (connectivityManager != null) {
                val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                if (capabilities != null) {
                    // Only Wi-Fi or cellular transports count as online; an active network with
                    // any other transport still yields false.
                    when {
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> result = 2
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> result = 1
                    }
                }
            }
            return result != 0
        }

        fun eLog(message: Any, tag: String = "##") {
        }

        /**
         * Builds 15 off/on pairs in milliseconds: off times grow 100, 200, up to 1500, and on
         * times 200, 400, up to 3000, so each pulse lasts longer than the one before.
         */
        val vibratePattern: LongArray get() {
            val pattern = LongArray(30)
            var j = 200L
            var i = 100L
            var k = 0
            // The loop writes k and k+1, so the array length must stay even; 30 gives 15 pairs.
            while (k < pattern.count()) {
                pattern[k] = i
                pattern[k + 1] = j
                i += 100
                j += 200
                k += 2
            }
            return pattern
        }

        /**
         * Mirrors the 30 slots of vibratePattern: off slots get amplitude 0 and on slots 10, 20,
         * up to 150, so pulses also grow stronger.
         */
        val amplitudePattern: IntArray get() {
            val amplitudes = IntArray(30)
            var j = 10
            var k = 0
            while (k < amplitudes.count()) {
                amplitudes[k] = 0
                amplitudes[k + 1] = j
                j += 10
                k += 2
            }
            return amplitudes
        }

        /**
         * Keeps only ASCII digits and joins them, so "a1-2b3" gives 123 and a string with no
         * digits gives 0.
         */
        fun getNumber(str: String): Int {
            return StringBuilder().apply {
                str.forEach { chr -> if (chr in '0'..'9') append(chr) }
            }.toString().run { if (isEmpty()) 0 else toInt() }
        }

        /**
         * Rounds to one decimal place and drops a trailing .0: 3.04 gives "3", 3.46 gives "3.5",
         * and exactly zero shows "-".
         */
        fun avgToString(avg: Float): String {
            if (avg == 0F) return "-"
            var value = round(avg * 10) / 10
            if (((value * 10) % 10).toInt() == 0) {
                return value.toInt().toString()
            }
            return value.toString()
        }

        /*Get Localized Gender from Gender Array*/
        fun getGender(gender: String, genderList: Array<String>): String {
            if (genderList.size >= 2)
                // Any code other than "m" maps to the second entry, so the array must list male
                // first.
                return if (gender == "m") genderList[0] else genderList[1]
            return ""
        }

        /*Get Gender (m/f) from Gender Array*/
        fun getGenderEnum(gender: String, genderList: Array<String>): String {
            if (genderList.size >= 2)
                // Any label other than the first entry maps to "f"; fewer than two entries give an
                // empty string.
                return if (gender == genderList[0]) "m" else "f"
            return ""
        }

        fun getPhoneWithoutCountryCode(countryCode: String, fullPhone: String): String {
            // The code is stripped only when the number starts with it; otherwise the number comes
            // back unchanged.
            return fullPhone.removePrefix(countryCode)
        }

        /**
         * Maps readings above 32 linearly onto 0 to 100 and truncates: 33 gives 1, 66 gives 50,
         * 100 gives 100; readings below 33 give 0.
         */
        fun calculateBatteryPercent(value: Int): Int {
            return if (value < 33) {
                0
            } else {
                ((value - 32) * 100.0f / (100.0f - 32.0f)).toInt()
            }
        }

        /**
         * Sorts the value into ten bands of width 25.5, from 1 below 25.5 up to 10 from 229.5; for
         * example 60 lies in 51.0 to 76.5 and gives 3, and NaN fails every comparison and gives
         * 10.
         */
        fun getActivityLevel(value: Float): Int {
            return when {
                value < 25.5 -> 1
                value >= 25.5 && value < 51.0 -> 2
                value >= 51.0 && value < 76.5 -> 3
                value >= 76.5 && value < 102.0 -> 4
                value >= 102.0 && value < 127.5 -> 5
                value >= 127.5 && value < 153.0 -> 6
                value >= 153.0 && value < 178.5 -> 7
                value >= 178.5 && value < 204.0 -> 8
                value >= 204.0 && value < 229.5 -> 9
                else -> 10
            }
        }

    }


}
