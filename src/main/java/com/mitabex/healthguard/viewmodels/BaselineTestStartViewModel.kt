/*
 * Gives the baseline test start screen a way to clear every stored baseline reading, using a
 * repository built over the shared Room database. Those readings are the data that
 * calculateHeartRateRest later sorts.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.mitabex.healthguard.repositories.BaselineTestRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase

class BaselineTestStartViewModel(application: Application) : AndroidViewModel(application) {

    private val baselineTestRepository: BaselineTestRepository

    init {
        val mitabexRoomDatabase = MitabexRoomDatabase.getDatabase(application)
        baselineTestRepository = BaselineTestRepository(mitabexRoomDatabase.baselineTestDao())
    }

    /**
     * Deletes all rows, not just one user's, so a new test starts from an empty reading list.
     */
    fun resetData() {
        baselineTestRepository.deleteAll()
    }
}
