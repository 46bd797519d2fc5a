/*
 * Reads every stored heart-rate graph row through a repository over the shared Room database, for
 * the heart rate report screen.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.mitabex.healthguard.repositories.HeartRateGraphRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.HeartRateGraphEntity

class HeartRateReportViewModel(application: Application) : AndroidViewModel(application) {
    private val heartRateReportRepository: HeartRateGraphRepository

    init {
        val mitabexRoomDatabase = MitabexRoomDatabase.getDatabase(application)
        heartRateReportRepository = HeartRateGraphRepository(mitabexRoomDatabase.heartRateGraphDao())
    }

    /**
     * Returns the repository's full list of entities as it is, with no filtering, sorting or
     * mapping to models.
     */
    fun getAll(): List<HeartRateGraphEntity> {
        return heartRateReportRepository.getAll()
    }
}
