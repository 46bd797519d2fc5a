/*
 * Prepares local state while the splash screen is shown, using repositories built over the shared
 * Room database. The key-store user repository reads the stored user, the setting repository holds
 * a single settings row, and the view-model repository holds a single row of screen state.
 * checkKeyStore runs before any user lookup so that users who can no longer be read are removed.
 * setDefaultSetting either creates or resets the settings row, which isShowIntroduction then
 * reads. initViewModelData rebuilds the screen-state row from scratch.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mitabex.healthguard.repositories.HeartRateGraphRepository
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.ViewModelRepository
import com.mitabex.healthguard.repositories.WorkloadGraphRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.SettingEntity
import com.mitabex.healthguard.repositories.room.entity.ViewModelEntity
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.utilities.enums.WorkloadType

class SplashViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The same instance is passed to UserRepository and used directly by checkKeyStore, so both
     * work with one key store under the same alias.
     */
    private val keyStoreUtil = KeyStoreUtil(application)

    private val userRepository: UserRepository
    private val settingRepository: SettingRepository
    private val heartRateReportRepository: HeartRateGraphRepository
    private val workloadGraphRepository: WorkloadGraphRepository
    private val viewModelRepository: ViewModelRepository

    val isLogin = MutableLiveData<Boolean>()

    /**
     * All repositories are built from one database instance so they share its DAOs.
     */
    init {
        application.run {
            val db = MitabexRoomDatabase.getDatabase(this)
            userRepository = UserRepository(
                db.userDao(),
                db.tempDao(),
                keyStoreUtil
            )
            settingRepository = SettingRepository(db.settingDao())
            heartRateReportRepository = HeartRateGraphRepository(db.heartRateGraphDao())
            workloadGraphRepository = WorkloadGraphRepository(db.workloadGraphDao())
            viewModelRepository = ViewModelRepository(db.viewModelDao())
        }
    }

    // Without the master key the stored users can no longer be decrypted, so they are dropped
    fun checkKeyStore() {
        // The alias must match the one used in createAndroidKeyStoreAsymmetricKey below, or a new
        // key would be created on every launch and the users wiped each time.
        val keyPair = keyStoreUtil.getAndroidKeyStoreAsymmetricKeyPair("MITABEX_MASTER_KEY")
        if (keyPair == null) {
            userRepository.deleteAll()
            keyStoreUtil.createAndroidKeyStoreAsymmetricKey("MITABEX_MASTER_KEY")
        }
    }

    /**
     * The count check keeps get() from being called on an empty user table, so a fresh install
     * gives false.
     */
    fun isLoggedIn() = if (userRepository.count() > 0) {
        userRepository.get().isLogin
    } else {
        false
    }

    /**
     * Reads the row that setDefaultSetting inserts when none exists, so on a fresh install call
     * that first.
     */
    fun isShowIntroduction() =
        settingRepository.get().isShowIntroduction

    fun setDefaultSetting() {
        // On the first run a settings row with id 1 and fixed defaults is inserted. On later runs
        // the existing row is kept, and only the connection-message and notification-loading
        // fields are reset, so user choices such as the modes survive a restart.
        if (settingRepository.count() == 0) {
            val setting = SettingEntity(
                1,
                false,
                false,
                true,
                true,
                true,
                false,
                "0"
            )
            settingRepository.insert(setting)
        } else {
            val setting = settingRepository.get()
            setting.apply {
                isShowConnectionSuccess = true
                notificationOffset = ""
                isNotificationLoading = false
                isReloadNotification = true
                isPossibleMoreData = true
                settingRepository.update(this)
            }
        }
    }

    /**
     * Deleting before inserting leaves exactly one row, id 1, with every flag false, counters 0,
     * text fields "-" and workload type NONE.
     */
    fun initViewModelData() {
        viewModelRepository.deleteAll()
        ViewModelEntity(
            1,
            false,
            false,
            false,
            false,
            false,
            false,
            0,
            "-",
            0,
            "-",
            WorkloadType.NONE.toString(),
            false,
            false,
            false
        ).also {
            viewModelRepository.insert(it)
        }
    }

    /**
     * Clears the temp table that UserRepository gets from tempDao.
     */
    fun deleteTempData() {
        userRepository.deleteAllTemp()
    }
}
