/*
 * Scans for Bluetooth LE devices and keeps those whose advertised name contains "Polar H10". Each
 * match is broadcast as a TECH_UNIT intent that is delivered only inside this app. Addresses
 * already in the device-info repository are reported under their stored name, and other addresses
 * under the default name. startScanDevice replaces any scan that is running, and stopScanDevice
 * disposes the scan and clears its handle.
 */
package com.mitabex.healthguard.devices.common

import android.content.Context
import android.content.Intent
import android.util.Log

import com.mitabex.healthguard.repositories.DeviceInfoRepository
import com.mitabex.healthguard.repositories.ble.MitabexBle
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.enums.ValueType
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class ScanDevice(private val context: Context) {

    private val TAG = "ScanDevice"

    private var rxBleClient: RxBleClient = MitabexBle.getBle(context)
    /**
     * Subscription of the running scan. It is null before the first start and after a stop.
     */
    private var scanDisposable: Disposable? = null
    private var deviceInfoRepository: DeviceInfoRepository

    init {
        val db = MitabexRoomDatabase.getDatabase(context);
        deviceInfoRepository = DeviceInfoRepository(db.deviceInfoDao())
    }

    fun stopScanDevice() {
        scanDisposable?.dispose()
        scanDisposable = null
    }

    fun startScanDevice() {
        // A scan still running is ended first, or it could not be stopped any more.
        scanDisposable?.dispose()
        scanDisposable =
            scanBleDevices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { scanResult ->
                        val devName: String? = scanResult.bleDevice.name
                        // Devices that advertise no name are skipped. With
                        // CALLBACK_TYPE_ALL_MATCHES, the same sensor can be broadcast again for
                        // every advertisement it sends.
                        if (devName != null && devName.contains("Polar H10")) {
                            // Is empty when the name does not split into three words, for example
                            // "Polar H10" alone.
                            val deviceId = DeviceUtil.getPolarH10DeviceId(devName)
                            // Known devices are reported with their stored name
                            if (deviceInfoRepository.count(scanResult.bleDevice.macAddress) > 0) {
                                // Values are sent as the MAC address, display name, type tag
                                // "polarh10" and the id taken from the name.
                                sendData(
                                    ValueType.TECH_UNIT, scanResult.bleDevice.macAddress,
                                    deviceInfoRepository.get(scanResult.bleDevice.macAddress)!!.name,
                                    "polarh10", deviceId
                                )
                            } else {
                                sendData(
                                    ValueType.TECH_UNIT, scanResult.bleDevice.macAddress,
                                    "Polar H10", "polarh10", deviceId
                                )
                            }
                        }
                    },
                    { throwable ->
                        Log.e(TAG, throwable.toString())
                    }
                );
    }

    private fun scanBleDevices(): Observable<ScanResult> {
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build()

        // The empty filter matches every advertiser; narrowing to Polar H10 happens by name in
        // startScanDevice.
        val filter = ScanFilter.Builder()
            .build()

        return rxBleClient.scanBleDevices(settings, filter)
    }

    /**
     * Receivers read the extras "type", "value" and "value2" to "value4". Here value is turned
     * into a string, and arguments that are left out arrive as empty strings.
     */
    private fun sendData(
        valueType: ValueType,
        value: Any,
        value2: String = "",
        value3: String = "",
        value4: String = "",
    ) {
        val intent = Intent()
        intent.action = "com.mitabex.healthguard.data"
        // Restricting the intent to this package keeps other apps from receiving device addresses.
        intent.setPackage(context.packageName)
        intent.putExtra("type", valueType)
        intent.putExtra("value", value.toString())
        intent.putExtra("value2", value2)
        intent.putExtra("value3", value3)
        intent.putExtra("value4", value4)
        context.sendBroadcast(intent)
    }
}
