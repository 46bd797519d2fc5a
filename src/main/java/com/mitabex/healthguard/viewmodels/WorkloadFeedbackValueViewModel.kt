/*
 * Saves the chosen workload value into the pending feedback record and reads back its stored type
 * and source page as enums. The stored text is converted with WorkloadUtil and AlertUtil, so the
 * value screen can show the type picked earlier and return to the page that started the feedback.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.repositories.WorkloadFeedbackRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.WorkloadUtil
import com.mitabex.healthguard.utilities.enums.SourcePage
import com.mitabex.healthguard.utilities.enums.WorkloadType

class WorkloadFeedbackValueViewModel(application: Application) : AndroidViewModel(application) {
    private val workloadFeedbackRepository: WorkloadFeedbackRepository

    init {
        val db = MitabexRoomDatabase.getDatabase(application)
        workloadFeedbackRepository =
            WorkloadFeedbackRepository(db.workloadFeedbackDao())
    }

    /**
     * This is a read-modify-write of the whole row, and only the value field changes.
     */
    fun updateWorkloadValue(value: Int) {
        val workloadFeedbackEntity = workloadFeedbackRepository.get()

        workloadFeedbackEntity.apply {
            workloadValue = value
        }

        workloadFeedbackRepository.update(workloadFeedbackEntity)
    }

    /**
     * Each access reads the row again, so the result always reflects the latest saved label.
     */
    val workloadType: WorkloadType
        get() {
            val workloadFeedbackEntity = workloadFeedbackRepository.get()
            return WorkloadUtil.getWorkloadType(workloadFeedbackEntity.workloadLabel)
        }

    /**
     * The source page is converted back from the text written by the tools or value screen, such
     * as SourcePage.TOOL.toString().
     */
    val sourcePage: SourcePage
        get() {
            val workloadFeedbackEntity = workloadFeedbackRepository.get()
            return AlertUtil.getSourcePage(workloadFeedbackEntity.sourcePage)
        }
}
