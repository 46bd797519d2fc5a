/*
 * Backs the introduction screen by reporting a two-letter language code and, through the settings
 * repository built from the Room database, recording that the introduction should no longer be
 * shown.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import java.util.Locale

class IntroductionViewModel(application: Application) : AndroidViewModel(application) {
    private val settingRepository : SettingRepository

    init{
        val settingDao = MitabexRoomDatabase.getDatabase(application).settingDao()
        settingRepository = SettingRepository(settingDao)
    }

    val currentLanguage: String
        get() {
            // Only the German display name maps to "de"; any other default locale yields "en".
            if(Locale.getDefault().displayLanguage == "Deutsch") {
                return "de"
            }

            return "en"
        }

    /**
     * Reads the stored setting, clears its introduction flag and writes it back, so the setting
     * row must already exist before this is called.
     */
    fun setShowIntroduction() {
        val settingEntity = settingRepository.get()
        settingEntity.isShowIntroduction = false
        settingRepository.update(settingEntity)
    }
}
