/*
 * Turns the stored workload graph rows into WorkloadModel objects for display. Each model takes
 * the end time and level from its row and converts the stored type text into a WorkloadType with
 * WorkloadUtil.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.models.WorkloadModel
import com.mitabex.healthguard.repositories.WorkloadGraphRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.WorkloadUtil

class WorkloadGraphViewModel(application: Application) : AndroidViewModel(application) {

    private val workloadGraphRepository: WorkloadGraphRepository

    init {
        MitabexRoomDatabase.getDatabase(application).also {
            workloadGraphRepository = WorkloadGraphRepository(it.workloadGraphDao())
        }
    }

    /**
     * The order follows whatever the repository returns, with one model per row. An empty table
     * gives an empty list.
     */
    fun getAll(): List<WorkloadModel> {
        val resultData: MutableList<WorkloadModel> = mutableListOf()
        workloadGraphRepository.getAll().forEach { workloadGraphEntity ->
            resultData.add(
                WorkloadModel(
                    workloadGraphEntity.endTime,
                    workloadGraphEntity.workloadLevel,
                    WorkloadUtil.getWorkloadType(workloadGraphEntity.workloadType)
                )
            )
        }

        return resultData
    }
}
