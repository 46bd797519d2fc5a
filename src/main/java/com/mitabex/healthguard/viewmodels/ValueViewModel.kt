/*
 * Backs the value screen by reading and writing the device name, the single settings row and the
 * workload feedback record. Each setting flag is exposed as a getter that reads the row and a
 * setter that loads the row, changes one field and writes the whole row back. Because every call
 * fetches a fresh copy, a change made elsewhere between calls is picked up rather than overwritten
 * with stale fields. addWorkloadFeedback starts a feedback record tagged with this page, in the
 * same way the tools screen does.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.repositories.DeviceRepository
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.WorkloadFeedbackRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.WorkloadFeedbackEntity
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.SourcePage

class ValueViewModel(application: Application) : AndroidViewModel(application) {

    private val deviceRepository: DeviceRepository
    private val settingRepository: SettingRepository
    private val workloadFeedbackRepository: WorkloadFeedbackRepository

    init {
        val db =
            MitabexRoomDatabase.getDatabase(application)
        deviceRepository =
            DeviceRepository(db.deviceDao())
        settingRepository =
            SettingRepository(db.settingDao())
        workloadFeedbackRepository =
            WorkloadFeedbackRepository(db.workloadFeedbackDao())
    }

    /**
     * Reads the name from the stored device row, so a device is assumed to be stored already.
     */
    fun getDeviceName(): String = deviceRepository.get().name

    fun isShowConnectionSuccess(): Boolean = settingRepository.get().isShowConnectionSuccess

    fun updateShowConnectionSuccess(value: Boolean) {
        val setting = settingRepository.get()
        setting.apply {
            isShowConnectionSuccess = value
            settingRepository.update(this)
        }
    }

    /**
     * Flips the stored debug flag and returns the new value. For example, if the flag was false,
     * true is saved and returned.
     */
    fun updateLWMDebug(): Boolean {
        val setting = settingRepository.get()
        setting.apply {
            isLWMDebugEnable = !isLWMDebugEnable
            settingRepository.update(this)
            return isLWMDebugEnable
        }
    }

    fun getIsShowLoneWorkerModeInfo(): Boolean =
        settingRepository.get().isShowLoneWorkerModeInfo

    fun setIsShowLoneWorkerModeInfo(value: Boolean) {
        val setting = settingRepository.get()
        setting.apply {
            isShowLoneWorkerModeInfo = value
            settingRepository.update(this)
        }
    }

    /**
     * Backed entirely by the database with no field of its own, so every get reads the settings
     * row again.
     */
    var loneWorkerMode: Boolean
        get() = settingRepository.get().isLoneWorkerModeEnable
        set(value) {
            val setting = settingRepository.get()
            setting.apply {
                isLoneWorkerModeEnable = value
                settingRepository.update(this)
            }
        }

    /**
     * Uses the same read, change and write-back pattern as loneWorkerMode, but for the leisure
     * flag.
     */
    var leisureMode: Boolean
        get() = settingRepository.get().isLeisureModeEnable
        set(value) {
            val setting = settingRepository.get()
            setting.apply {
                isLeisureModeEnable = value
                settingRepository.update(this)
            }
        }

    fun addWorkloadFeedback() {
        // This replaces any unfinished feedback record, so only the most recently opened page's
        // record remains.
        workloadFeedbackRepository.deleteAll()
        val workloadFeedbackEntity = WorkloadFeedbackEntity(
            1,
            SourcePage.VALUE.toString(),
            DateUtil.getCurrentDateWithPattern("yyyy-MM-dd HH:mm:ss")
        )
        workloadFeedbackRepository.insert(workloadFeedbackEntity)
    }
}
