/*
 * Backs the alert task screen by joining the one stored alert answer to its alert and by fetching
 * or confirming tasks through the server. The stored AlertAnswerEntity is the shared state here:
 * its id picks the alert, and updateAlertAnswer copies a chosen TaskModel into it. Remote calls
 * take the token of the stored user and pass results to the caller's callbacks.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.models.TaskModel
import com.mitabex.healthguard.repositories.AlertAnswerRepository
import com.mitabex.healthguard.repositories.AlertRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.AlertAnswerEntity
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.utilities.KeyStoreUtil

class AlertTaskViewModel(application: Application) : AndroidViewModel(application) {

    private val keyStoreUtil = KeyStoreUtil(application)
    private val db = MitabexRoomDatabase.getDatabase(application)
    private val userRepository = UserRepository(db.userDao(), db.tempDao(), keyStoreUtil)
    private val alertRepository = AlertRepository(db.alertDao())
    private val alertAnswerRepository = AlertAnswerRepository(db.alertAnswerDao())

    /*************************************************************
     *
     * Get methods
     *
     *************************************************************/
    // Get alert
    val alert: AlertEntity get() {
        // The answer row holds the alert's id, so the alert is found through whichever answer is
        // stored now; AlertViewModel.addAlertAnswer must have written one first.
        return alertRepository.get(getAlertAnswer().id)
    }

    // Get alert answer
    fun getAlertAnswer(): AlertAnswerEntity {
        return alertAnswerRepository.get()
    }

    /*************************************************************
     *
     * Update methods
     *
     *************************************************************/
    // Update alert answer
    fun updateAlertAnswer(obj: TaskModel) {
        // Reads the stored answer, overwrites its task and recommendation fields in place and
        // writes that same object back; fields the TaskModel does not carry keep their values.
        val alertAnswer = getAlertAnswer()
        alertAnswer.task = obj.task
        alertAnswer.taskName = obj.name
        alertAnswer.recommendationTitle = obj.title
        alertAnswer.recommendationBody = obj.recommendation
        alertAnswer.recommendationIconColor = obj.iconColor.toString()

        alertAnswerRepository.update(alertAnswer)
    }

    /*************************************************************
     *
     * Remote perform methods
     *
     *************************************************************/
    // Get tasks
    fun performGetTask(inHazardousEnv: Boolean, alertType: String, onSuccess: (tasks: List<TaskModel>) -> Unit, onError: (message: String) -> Unit, onInvalidToken: () -> Unit) {
        // Needs a stored user: with none, get() throws before any request is sent.
        alertRepository.getTasks(inHazardousEnv, alertType, userRepository.get().token, {
            onSuccess(it)
        }, { onError(it) }, { onInvalidToken() })
    }

    // Post isSeen
    fun performPostIsSeen(id: String, onInvalidToken: () -> Unit) {
        // The local row is marked seen only inside the success callback, so a failed post leaves
        // isSeen as it was; the error message is dropped and only an invalid token reaches the
        // caller.
        alertRepository.postIsSeen(userRepository.get().token, id, {
            val alert = alertRepository.get(id)
            alert.isSeen = true
            alertRepository.update(alert)
        }, { }, { onInvalidToken() })
    }
}
