/*
 * Records which workload type the user picked, writing it as text into the single pending feedback
 * record.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.repositories.WorkloadFeedbackRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.enums.WorkloadType

class WorkloadFeedbackTypeViewModel(application: Application) : AndroidViewModel(application) {

    private val workloadFeedbackRepository: WorkloadFeedbackRepository

    init {
        val db = MitabexRoomDatabase.getDatabase(application)
        workloadFeedbackRepository =
            WorkloadFeedbackRepository(db.workloadFeedbackDao())
    }

    /**
     * Only the label changes. The source page, time and value already stored in the row are
     * written back unchanged. For example, picking WorkloadType.NONE stores the string "NONE".
     */
    fun updateWorkloadType(workloadType: WorkloadType) {
        val workloadFeedbackEntity = workloadFeedbackRepository.get()
        workloadFeedbackEntity.apply {
            workloadLabel = workloadType.toString()
        }
        workloadFeedbackRepository.update(workloadFeedbackEntity)
    }
}
