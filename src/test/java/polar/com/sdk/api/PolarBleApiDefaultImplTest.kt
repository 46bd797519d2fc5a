/*
 * Plays a session of the default Polar BLE implementation under Robolectric, with the Bluetooth
 * adapter switched on and main-looper time advanced by hand. The callback writes connection,
 * device-information, battery and feature events as strings into one ordered list and keeps each
 * heart-rate notification. On streamingFeaturesReady it chains an ACC settings request into ACC
 * streaming at the maximum settings. After 15 s of looper time the test checks event order,
 * heart-rate content and ACC timestamp spacing; after disconnecting and 3 s more, it checks that
 * ACC ended before the disconnection and that no heart rate arrived.
 */
package polar.com.sdk.api

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import polar.com.sdk.api.model.PolarAccelerometerData
import polar.com.sdk.api.model.PolarDeviceInfo
import polar.com.sdk.api.model.PolarHrData
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PolarBleApiDefaultImplTest {

    @Test
    fun simulatedStrapReportsConnectionHeartRateAndAccAsTheLooperRuns() {
        val app = RuntimeEnvironment.getApplication()
        // The strap keeps its link only while the phone's Bluetooth is on.
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        val api = PolarBleApiDefaultImpl.defaultImplementation(app, PolarBleApi.ALL_FEATURES)
        val events = mutableListOf<String>()
        val heartRates = mutableListOf<PolarHrData>()
        val accBatches = mutableListOf<PolarAccelerometerData>()
        api.setApiCallback(object : PolarBleApiCallback() {
            override fun deviceConnecting(polarDeviceInfo: PolarDeviceInfo) { events += "connecting" }
            override fun deviceConnected(polarDeviceInfo: PolarDeviceInfo) { events += "connected" }
            override fun deviceDisconnected(polarDeviceInfo: PolarDeviceInfo) { events += "disconnected" }
            override fun disInformationReceived(identifier: String, uuid: UUID, value: String) { events += "$uuid $value" }
            override fun batteryLevelReceived(identifier: String, level: Int) { events += "battery $level" }
            override fun hrNotificationReceived(identifier: String, data: PolarHrData) { heartRates += data }
            override fun streamingFeaturesReady(identifier: String, features: MutableSet<PolarBleApi.DeviceStreamingFeature>) {
                events += "features $features"
                // Only the error callback records "acc ended"; a stream that completed normally
                // would leave no mark, so the check after disconnecting expects the stream to end
                // with an error.
                api.requestStreamSettings(identifier, PolarBleApi.DeviceStreamingFeature.ACC)
                    .toFlowable()
                    .flatMap { api.startAccStreaming(identifier, it.maxSettings()) }
                    .subscribe({ accBatches += it }, { events += "acc ended" })
            }
        })
        // idleFor moves this looper's clock forward and runs the tasks due by then.
        val looper = shadowOf(Looper.getMainLooper())

        api.connectToDevice("1A2B3C4D")
        looper.idleFor(Duration.ofSeconds(15))

        // 00002a26-0000-1000-8000-00805f9b34fb is the Bluetooth SIG Firmware Revision String
        // characteristic, so 3.0.35 is the reported firmware revision.
        assertEquals(listOf("connecting", "connected", "00002a26-0000-1000-8000-00805f9b34fb 3.0.35", "battery 86", "features [ACC]"), events)
        // one notification a second after the connection, as in the samples file
        assertEquals(14, heartRates.size)
        assertEquals(65, heartRates[0].hr)
        assertEquals(listOf(950), heartRates[0].rrs)
        assertEquals(listOf(922, 933), heartRates[13].rrs)
        // 200 Hz: the samples of the 14 s, batch by batch, the sensor clock 5 ms a sample
        val samples = accBatches.sumOf { it.samples.size }
        // 200 Hz for 14 s is 2800 samples; up to 36 fewer are accepted.
        assertTrue(samples in 2800 - 36..2800)
        assertEquals(-990, accBatches[0].samples[0].x)
        // Timestamps are in nanoseconds, so 5 ms is 5,000,000. The difference equals the samples
        // after the first batch times 5 ms, which holds when each batch carries the stamp of its
        // last sample. For example, with 20 samples in the first batch and 2800 in all: 2780 ×
        // 5,000,000 = 13,900,000,000 ns.
        assertEquals((samples - accBatches[0].samples.size) * 5_000_000L, accBatches.last().timeStamp - accBatches[0].timeStamp)

        api.disconnectFromDevice("1A2B3C4D")
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("acc ended", "disconnected"), events.takeLast(2))
        // Still 14 after 3 s more, so heart-rate notifications stop with the disconnection.
        assertEquals(14, heartRates.size)
    }
}
