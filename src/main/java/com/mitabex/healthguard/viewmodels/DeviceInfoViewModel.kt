/*
 * Exposes the stored device's name, model number and firmware version as LiveData, using a device
 * repository over the Room database. Each value starts as "-" and changes only when getDeviceInfo
 * is called.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.mitabex.healthguard.repositories.DeviceRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase

class DeviceInfoViewModel(application: Application) : AndroidViewModel(application) {
    var deviceName = MutableLiveData<String>().apply { value = "-" }
    val deviceNumber = MutableLiveData<String>().apply { value = "-" }
    var firmwareVersion = MutableLiveData<String>().apply { value = "-" }

    private val deviceRepository: DeviceRepository

    init {
        val mitabexRoomDatabase = MitabexRoomDatabase.getDatabase(application)
        deviceRepository = DeviceRepository(mitabexRoomDatabase.deviceDao())
    }

    /**
     * Calls get only after count shows a stored row. With no row, all three values are reset to
     * "-". Setting value directly means this must run on the main thread.
     */
    fun getDeviceInfo() {
        if (deviceRepository.count() > 0) {
            val device = deviceRepository.get()
            deviceName.value = device.name
            deviceNumber.value = device.modelNo
            firmwareVersion.value = device.firmwareVersion
        } else {
            deviceName.value = "-"
            deviceNumber.value = "-"
            firmwareVersion.value = "-"
        }
    }
}
