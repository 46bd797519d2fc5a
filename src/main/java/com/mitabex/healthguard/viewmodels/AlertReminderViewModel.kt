/*
 * Backs an alert reminder. It finds the alert tied to the stored alert answer, records that the
 * user came from an alert for workload feedback, and reports the alert as seen. The constructor
 * builds the repositories once over the shared Room database, and all three operations use them.
 * The seen post reads the user token each time it runs.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.repositories.AlertAnswerRepository
import com.mitabex.healthguard.repositories.AlertRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.WorkloadFeedbackRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.repositories.room.entity.WorkloadFeedbackEntity
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.utilities.enums.SourcePage

class AlertReminderViewModel(application: Application) : AndroidViewModel(application) {

    private val keyStoreUtil = KeyStoreUtil(application)
    private val userRepository: UserRepository
    private val alertRepository: AlertRepository
    private val alertAnswerRepository: AlertAnswerRepository
    private val workloadFeedbackRepository: WorkloadFeedbackRepository

    init {
        val database = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(database.userDao(), database.tempDao(), keyStoreUtil)
        alertRepository = AlertRepository(database.alertDao())
        alertAnswerRepository = AlertAnswerRepository(database.alertAnswerDao())
        workloadFeedbackRepository = WorkloadFeedbackRepository(database.workloadFeedbackDao())
    }

    /**
     * An alert answer must be stored first, since its id is the lookup key. The answer is re-read
     * on every call.
     */
    fun getAlert(): AlertEntity {
        val alertAnswer = alertAnswerRepository.get()
        return alertRepository.get(alertAnswer.id)
    }

    /**
     * Replaces any saved workload feedback with one row tagged with the alert source page and the
     * current time, formatted as year-month-day plus 24-hour time.
     */
    fun addWorkloadFeedback() {
        // Delete workload feedback
        workloadFeedbackRepository.deleteAll()

        // Insert workload feedback
        val workloadFeedback = WorkloadFeedbackEntity(
            1,
            SourcePage.ALERT.toString(),
            DateUtil.getCurrentDateWithPattern("yyyy-MM-dd HH:mm:ss")
        )

        // Because deleteAll ran first, this insert leaves this entry as the only workload feedback
        // row.
        workloadFeedbackRepository.insert(workloadFeedback)
    }

    /**
     * Only a successful post sets isSeen on the local alert. Other failures are ignored, and an
     * invalid token is passed to the caller.
     */
    fun performPostIsSeen(
        id: String,
        onInvalidToken: () -> Unit
    ) {
        alertRepository.postIsSeen(
            userRepository.get().token,
            id,
            {
                val alert = alertRepository.get(id)
                alert.isSeen = true
                alertRepository.update(alert)
            },
            {},
            {
                onInvalidToken()
            }
        )
    }
}
