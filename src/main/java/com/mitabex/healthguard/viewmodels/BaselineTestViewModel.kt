/*
 * Builds a baseline-test repository over the shared Room database when the view model is created.
 * The class declares no methods, so the repository is only held as private state.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.mitabex.healthguard.repositories.BaselineTestRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase

class BaselineTestViewModel(application: Application) : AndroidViewModel(application) {

    private val baselineTestRepository: BaselineTestRepository

    init {
        val mitabexRoomDatabase = MitabexRoomDatabase.getDatabase(application)
        baselineTestRepository = BaselineTestRepository(mitabexRoomDatabase.baselineTestDao())
    }
}
