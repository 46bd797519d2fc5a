/*
 * An Android view model that exposes screen state as LiveData and keeps a copy of that state in a
 * ViewModelEntity row stored through ViewModelRepository. The init block builds every repository
 * from one Room database instance. updateViewModelValues copies the stored row into the LiveData
 * fields, and updateIsDeviceConnected writes the connection flag to the row before posting it. The
 * two logout methods clear different sets of tables, then signal observers through logoutSuccess.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mitabex.healthguard.models.DeviceModel
import com.mitabex.healthguard.models.params.WorkloadFeedbackParam
import com.mitabex.healthguard.repositories.AccSignalRepository
import com.mitabex.healthguard.repositories.DataPipelineRepository
import com.mitabex.healthguard.repositories.DeviceRepository
import com.mitabex.healthguard.repositories.HeartRateGraphRepository
import com.mitabex.healthguard.repositories.RrSignalRepository
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.ViewModelRepository
import com.mitabex.healthguard.repositories.WorkloadGraphRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.ViewModelEntity
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.utilities.enums.ActionBarType
import com.mitabex.healthguard.utilities.enums.NavigationPage
import java.util.Date

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = "MainViewModel"

    val reportDate = MutableLiveData<Date>()
    var temp = MutableLiveData<String>()

    /**
     * These flags start at false so observers get a defined value before updateViewModelValues
     * replaces them with the stored row's values.
     */
    val showProgress = MutableLiveData<Boolean>().apply { value = false }

    val showNotConnectionView = MutableLiveData<Boolean>().apply { value = false }
    val showConnectingView = MutableLiveData<Boolean>().apply { value = false }
    val showScanView = MutableLiveData<Boolean>().apply { value = false }

    val deviceModel = MutableLiveData<DeviceModel>()
    val connectionSuccess = MutableLiveData<Boolean>().apply { value = false }

    val disconnected = MutableLiveData<Boolean>().apply { value = false }

    val batteryPercent = MutableLiveData<Int>().apply { value = 0 }
    /**
     * heartRate and workload are Strings that show "-" until a reading is posted.
     */
    val heartRate = MutableLiveData<String>().apply { value = "-" }
    val heartRateAvg = MutableLiveData<Int>().apply { value = 0 }
    val workload = MutableLiveData<String>().apply { value = "-" }
    /**
     * workloadTimer and alerts are not copied by updateViewModelValues, so the stored row never
     * refreshes them.
     */
    val workloadTimer = MutableLiveData<Long>().apply { value = 0 }
    val alerts = MutableLiveData<Long>().apply { value = 0 }


    val showLoneWorkerModeIsOk = MutableLiveData<Boolean>().apply { value = false }
    val showLoneWorkerModeCancel = MutableLiveData<Boolean>().apply { value = false }
    val loneWorkerModeSendSMS = MutableLiveData<Boolean>().apply { value = false }
    val isInvalidToken = MutableLiveData<Boolean>().apply { value = false }
    val title = MutableLiveData<String>()
    /**
     * Navigation and action bar state start at NOTHING, and the bottom navigation starts visible.
     */
    val navigationPage = MutableLiveData<NavigationPage>().apply { value = NavigationPage.NOTHING }
    val actionBarType = MutableLiveData<ActionBarType>().apply { value = ActionBarType.NOTHING }
    val showBottomNav = MutableLiveData<Boolean>().apply { value = true }
    /**
     * logoutSuccess has no initial value, so observers receive nothing until a logout method sets
     * it to true.
     */
    val logoutSuccess = MutableLiveData<Boolean>()

    private val keyStoreUtil: KeyStoreUtil
    private val userRepository: UserRepository
    private val deviceRepository: DeviceRepository
    private val accSignalRepository: AccSignalRepository
    private val rrSignalRepository: RrSignalRepository
    private val settingRepository: SettingRepository
    private val heartRateReportRepository: HeartRateGraphRepository
    private val workloadGraphRepository: WorkloadGraphRepository
    private val dataPipelineRepository: DataPipelineRepository
    private val viewModelRepository: ViewModelRepository


    /**
     * All repositories share the database returned by getDatabase. UserRepository also takes the
     * temp DAO and the key store helper.
     */
    init {
        keyStoreUtil = KeyStoreUtil(application)
        val db = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(db.userDao(), db.tempDao(), keyStoreUtil)
        deviceRepository = DeviceRepository(db.deviceDao())
        accSignalRepository = AccSignalRepository(db.accSignalDao())
        rrSignalRepository = RrSignalRepository(db.rrSignalDao())
        settingRepository = SettingRepository(db.settingDao())
        heartRateReportRepository = HeartRateGraphRepository(db.heartRateGraphDao())
        workloadGraphRepository = WorkloadGraphRepository(db.workloadGraphDao())
        dataPipelineRepository = DataPipelineRepository(db.dataPipelineDao())
        viewModelRepository = ViewModelRepository(db.viewModelDao())
    }

    /**
     * Joins the names with one space and no trimming, so an empty first name yields a leading
     * space.
     */
    fun getUserName(): String {
        val user = userRepository.get()
        return "${user.firstName} ${user.lastName}"
    }

    /**
     * Keeps the user row but marks it logged out, and resets the notification settings so the list
     * is flagged for reload with more data possible and nothing new or loading. Device and signal
     * rows are deleted, while graph and stored view model rows remain. logoutSuccess is set with
     * value rather than postValue, so this must run on the main thread.
     */
    fun logout() {
        val user = userRepository.get()
        user.isLogin = false
        userRepository.update(user)

        val setting = settingRepository.get()
        setting.notificationOffset = ""
        setting.isPossibleMoreData = true
        setting.isReloadNotification = true
        setting.isNewNotification = false
        setting.isNotificationLoading = false
        settingRepository.update(setting)

        deviceRepository.deleteAll()
        accSignalRepository.deleteAll()
        rrSignalRepository.deleteAll()

        logoutSuccess.value = true
    }

    /**
     * Unlike logout, this deletes the user row and the stored view model row outright and leaves
     * the settings untouched.
     */
    fun logoutForMasterKey() {
        userRepository.deleteAll()
        deviceRepository.deleteAll()
        accSignalRepository.deleteAll()
        rrSignalRepository.deleteAll()
        viewModelRepository.deleteAll()

        logoutSuccess.value = true
    }

    fun getLoneWorkerMode(): Boolean {
        val setting = settingRepository.get()
        return setting.isLoneWorkerModeEnable
    }

    fun getIsNewNotification(): Boolean {
        val setting = settingRepository.get()
        return setting.isNewNotification
    }

    /**
     * Writes only when the stored flag is false, so repeated calls neither rewrite the row nor
     * post again. The row is updated before the LiveData is posted. postValue allows a call from
     * any thread.
     */
    fun updateIsDeviceConnected() {
        val viewModelModel = viewModelRepository.get()
        if (!viewModelModel.connectionSuccess) {
            viewModelModel.connectionSuccess = true
            updateViewModelData(viewModelModel)

            connectionSuccess.postValue(true)
        }
    }

    /**
     * Reads the persisted flag rather than the connectionSuccess LiveData, so it stays correct
     * before the first post is delivered.
     */
    fun isDeviceConnected(): Boolean {
        val viewModelModel = viewModelRepository.get()
        return viewModelModel.connectionSuccess
    }

    fun sendWorkloadNotificationFeedback(feedbackId: String, workloadFeedbackParam: WorkloadFeedbackParam) {
        // Both callbacks are empty, so the outcome of sending the feedback is ignored.
        dataPipelineRepository.sendFeedback(feedbackId, workloadFeedbackParam, {}, {})
    }

    /**
     * Each postValue is delivered later on the main thread. If several posts reach one LiveData
     * before delivery, observers see only the last value.
     */
    fun updateViewModelValues() {
        val viewModel = viewModelRepository.get()

        showProgress.postValue(viewModel.showProgress)

        showNotConnectionView.postValue(viewModel.showNotConnectionView)

        showConnectingView.postValue(viewModel.showConnectingView)
        showScanView.postValue(viewModel.showScanView)

        connectionSuccess.postValue(viewModel.connectionSuccess)

        disconnected.postValue(viewModel.disconnected)
        batteryPercent.postValue(viewModel.batteryPercent)
        heartRate.postValue(viewModel.heartRate)
        heartRateAvg.postValue(viewModel.heartRateAvg)
        workload.postValue(viewModel.workload)

        showLoneWorkerModeIsOk.postValue(viewModel.showLoneWorkerModeIsOk)
        showLoneWorkerModeCancel.postValue(viewModel.showLoneWorkerModeCancel)
        loneWorkerModeSendSMS.postValue(viewModel.loneWorkerModeSendSMS)
    }

    /**
     * Callers that change the returned entity must pass it to updateViewModelData to persist the
     * change, as updateIsDeviceConnected does.
     */
    fun getViewModelData(): ViewModelEntity {
        return viewModelRepository.get()
    }

    fun updateViewModelData(obj: ViewModelEntity) {
        viewModelRepository.update(obj)
    }

    /**
     * Temp rows are deleted through UserRepository, the only repository given the temp DAO.
     */
    fun deleteTempData() {
        userRepository.deleteAllTemp()
    }
}
