// Stands in for the Google Play services app, which is not on this host: the real play-services-location
// library stays, but its settings and fused-location clients answer from Android's LocationManager.
package com.mitabex.healthguard.host

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy

/**
 * Robolectric answers the static LocationServices getters from the methods below instead of the
 * library's own, so the app gets clients that work without the Play services app on the host.
 */
@Implements(LocationServices::class)
class ShadowLocationServices {
    /**
     * JvmStatic makes each method a real static, matching the static methods of LocationServices
     * it replaces.
     */
    companion object {

        /**
         * Each call builds a new proxy and nothing is cached, so every client reads the location
         * state as it is when it is used.
         */
        @JvmStatic @Implementation
        fun getSettingsClient(activity: Activity): SettingsClient = settingsClient(activity)

        @JvmStatic @Implementation
        fun getSettingsClient(context: Context): SettingsClient = settingsClient(context)

        /**
         * The fused-location overloads work the same way, with the Activity used only as a
         * Context.
         */
        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = fusedClient(activity)

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = fusedClient(context)

        /**
         * Read anew on each call, so turning location or a provider on or off in a test shows up
         * at the next call.
         */
        private fun locationManager(context: Context) =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        /** checkLocationSettings succeeds while location is on, and fails as the Play services app does when off. */
        private fun settingsClient(context: Context): SettingsClient = proxy(SettingsClient::class.java) { name ->
            when (name) {
                "checkLocationSettings" -> {
                    val lm = locationManager(context)
                    if (lm.isLocationEnabled) {
                        // Each enabled provider is reported below as both usable and present, and
                        // Bluetooth location as neither.
                        val gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        val network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        val states = LocationSettingsStates(gps, network, false, gps, network, false)
                        // Tasks.forResult gives an already finished task, so success listeners run
                        // as soon as they are added.
                        Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, states)))
                    } else {
                        Tasks.forException(ApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED)))
                    }
                }
                else -> throw UnsupportedOperationException(name)
            }
        }

        /** getLastLocation answers the newest last known location of the enabled providers. */
        private fun fusedClient(context: Context): FusedLocationProviderClient =
            proxy(FusedLocationProviderClient::class.java) { name ->
                when (name) {
                    "getLastLocation" -> {
                        val lm = locationManager(context)
                        // With no enabled provider or no last fix, the task still succeeds, with
                        // null; given a GPS fix at time 1000 and a network fix at 2000, the
                        // network fix is answered.
                        Tasks.forResult(lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time })
                    }
                    else -> throw UnsupportedOperationException(name)
                }
            }

        /**
         * Every call on the proxy reaches answer with only the method's name and its arguments
         * dropped, so all overloads of a name get one answer and any other name throws.
         */
        @Suppress("UNCHECKED_CAST")
        private fun <T> proxy(type: Class<T>, answer: (String) -> Any?): T =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ -> answer(method.name) } as T
    }
}
