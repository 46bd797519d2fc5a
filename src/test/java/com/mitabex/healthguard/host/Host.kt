// Stands in for the parts of an Android phone and its user that Robolectric lacks: the AndroidKeyStore,
// a service host that creates DeviceService and hands its binder to MainActivity's bindService,
// Bluetooth and location switched on with the permissions granted, the strap's advertisement as the
// radio delivers it, and Picasso's content provider.
package com.mitabex.healthguard.host

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mitabex.healthguard.devices.DeviceService
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.ble.MitabexBle
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.Vibrate
import com.mitabex.healthguard.views.main.MainActivity
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.time.Instant

object Host {

    private var deviceService: ServiceController<DeviceService>? = null

    val service: DeviceService? get() = deviceService?.get()

    /** Prepares the phone before the app's first screen starts. */
    fun start(app: Application) {
        // Android's own classes read the main looper's clock, which starts at 1970, as the time of
        // day (DateUtils.isToday); the app's classes read the wall clock. A phone has one clock: it
        // starts at the time of day (Instant, as classes instrumented for the clock read the looper's).
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli() - SystemClock.uptimeMillis()))
        FakeAndroidKeyStoreProvider.install()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.52
            longitude = 13.405
            time = System.currentTimeMillis()
        })
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        deviceService = null
        app.registerActivityLifecycleCallbacks(serviceHost)
    }

    fun stop() {
        deviceService?.destroy()
        deviceService = null
        FakeAndroidKeyStoreProvider.uninstall()
        endProcess()
    }

    /**
     * The app's process ends: what it kept in statics goes with it (its database, BLE client,
     * vibrator and the user's plain-text copy, and the view-model factory holding the Application
     * its view models get).
     */
    private fun endProcess() {
        for ((type, name) in listOf(MitabexRoomDatabase::class.java to "instance", MitabexBle::class.java to "instance",
            Vibrate::class.java to "vibratorInstance", UserRepository::class.java to "temp", ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance")) {
            val field = type.getDeclaredField(name).apply { isAccessible = true }
            (field.get(null) as? MitabexRoomDatabase)?.close()
            field.set(null, null)
        }
    }

    /** Starts the activity that [from] asked for, as Android would, and returns it resumed. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: shadowOf(from.application).nextStartedActivity
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /** Runs the main looper until [condition] holds, while the app's network threads answer (at most [timeoutMs]). */
    fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** The texts a person sees on the screen of [activity], in order. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    /** One advertisement of a strap named e.g. "Polar H10 1A2B3C4D", to every running BLE scan. */
    fun advertiseStrap(app: Application, name: String, macAddress: String) {
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // rxandroidble starts its scan on a thread of its own: the radio hears the strap once it scans.
        waitUntil { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }
        val device = adapter.getRemoteDevice(macAddress)
        shadowOf(device).setName(name)
        val nameBytes = name.toByteArray()
        val record = ScanRecord.parseFromBytes(byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes)
        val result = ScanResult(device, record, -60, SystemClock.elapsedRealtimeNanos())
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach {
            it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
        }
        ShadowLooper.idleMainLooper()
    }

    /** Creates DeviceService when MainActivity is about to bind it, starts and stops it as asked. */
    private val serviceHost = object : Application.ActivityLifecycleCallbacks {
        private var toCreate = false

        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity !is MainActivity || deviceService != null) return
            val app = activity.application
            val intent = Intent(app, DeviceService::class.java)
            val controller = Robolectric.buildService(DeviceService::class.java, intent)
            deviceService = controller
            toCreate = true
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, DeviceService::class.java), controller.get().onBind(intent)
            )
        }

        override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
            // As on a phone, the bound service is created after the activity's onCreate, whose
            // receiver then hears the service's first state.
            if (toCreate) deviceService?.create()
            toCreate = false
            val started = shadowOf(activity.application).nextStartedService ?: return
            if (started.component?.className == DeviceService::class.java.name) {
                deviceService?.withIntent(started)?.startCommand(0, 1)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            val stopped = shadowOf(activity.application).nextStoppedService ?: return
            if (activity is MainActivity && stopped.component?.className == DeviceService::class.java.name) {
                deviceService?.destroy()
                deviceService = null
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
