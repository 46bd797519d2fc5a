/*
 * Starts a new workload feedback record from the tools page. The type, value and end screens then
 * read and update this record through the same repository.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.repositories.WorkloadFeedbackRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.WorkloadFeedbackEntity
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.enums.SourcePage

class ToolsViewModel(application: Application) : AndroidViewModel(application) {
    private val workloadFeedbackRepository: WorkloadFeedbackRepository

    init {
        val db =
            MitabexRoomDatabase.getDatabase(application)
        workloadFeedbackRepository =
            WorkloadFeedbackRepository(db.workloadFeedbackDao())
    }

    fun addWorkloadFeedback() {
        // The table is cleared first so that exactly one row, id 1, exists. Later screens fetch it
        // with get(). Its label and value are filled in later by the type and value screens.
        workloadFeedbackRepository.deleteAll()
        val workloadFeedbackEntity = WorkloadFeedbackEntity(
            1,
            SourcePage.TOOL.toString(),
            DateUtil.getCurrentDateWithPattern("yyyy-MM-dd HH:mm:ss")
        )
        workloadFeedbackRepository.insert(workloadFeedbackEntity)
    }
}
