/*
 * Serves the review of the current alert answer and sends its recommendation feedback. The
 * constructor builds three repositories over the shared Room database. Each getter and each post
 * reads the single stored alert answer and uses its id to find the matching alert. Network posts
 * take the user's token at call time. Their first callbacks write the confirmed state back into
 * the local alert row before the caller is told.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.models.params.AlertFeedbackParam
import com.mitabex.healthguard.repositories.AlertAnswerRepository
import com.mitabex.healthguard.repositories.AlertRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.AlertAnswerEntity
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.KeyStoreUtil
import com.mitabex.healthguard.utilities.enums.HazardousEnv

class AlertRecommendationViewModel(application: Application) : AndroidViewModel(application) {

    private val keyStoreUtil = KeyStoreUtil(application)
    private val userRepository: UserRepository
    private val alertRepository: AlertRepository
    private val alertAnswerRepository: AlertAnswerRepository

    init {
        val database = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(database.userDao(), database.tempDao(), keyStoreUtil)
        alertRepository = AlertRepository(database.alertDao())
        alertAnswerRepository = AlertAnswerRepository(database.alertAnswerDao())
    }

    /**
     * Re-reads the stored answer on every access instead of caching it, so an answer saved
     * elsewhere shows up at once.
     */
    val alertAnswer: AlertAnswerEntity get() {
        return alertAnswerRepository.get()
    }

    /**
     * Finds the alert through the answer's id, so an answer must be stored before this is read.
     */
    val alert: AlertEntity get() {
        val alertAnswer = alertAnswerRepository.get()
        return alertRepository.get(alertAnswer.id)
    }

    /**
     * Sets isSeen on the local copy only inside the first callback, so the row stays unchanged if
     * the post fails. The second callback is empty, so only an invalid token reaches the caller.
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

    fun performPostAlertFeedback(
        onSuccess: () -> Unit,
        onFailed: (String) -> Unit,
        onInvalidToken: () -> Unit
    ) {

        val alertAnswer = alertAnswerRepository.get()
        // The request gets a Boolean that is true only for HazardousEnv.YES, while the local alert
        // below stores the enum's text form.
        val inHazardousEnv = AlertUtil.getInHazardousEnv(alertAnswer.inHazardousEnv) == HazardousEnv.YES

        val alertFeedbackParam = AlertFeedbackParam(
            inHazardousEnv,
            alertAnswer.task,
            alertAnswer.taskName,
            alertAnswer.recommendationTitle,
            alertAnswer.recommendationBody,
            alertAnswer.recommendationIconColor
        )

        // The answer fields are copied into the alert only after the post succeeds. onSuccess runs
        // after the update, so the caller sees the saved row.
        alertRepository.postAlertFeedback(
            alertFeedbackParam,
            userRepository.get().token,
            alertAnswer.id,
            {
                val alert = alertRepository.get(alertAnswer.id)
                alert.inHazardousEnv = AlertUtil.getInHazardousEnv(alertAnswer.inHazardousEnv).toString()
                alert.task = alertAnswer.task
                alert.taskName = alertAnswer.taskName
                alert.recommendationTitle = alertAnswer.recommendationTitle
                alert.recommendationBody = alertAnswer.recommendationBody
                alert.recommendationIconColor = alertAnswer.recommendationIconColor
                alertRepository.update(alert)
                onSuccess()
            },
            {
                // The failure message from the repository is passed through unchanged, and the
                // local alert is left as it was.
                onFailed(it)
            },
            {
                onInvalidToken()
            })
    }
}
