/*
 * Looks up the current alert through the stored alert answer, reports alerts as seen, and records
 * the user's yes/no answer. The alert property reads the answer row on every access and uses its
 * id to fetch the alert, so it reflects whatever answer is stored at that moment.
 * performPostIsSeen sends the stored user's token; only its first callback touches local data, and
 * the second does nothing.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.mitabex.healthguard.repositories.AlertAnswerRepository
import com.mitabex.healthguard.repositories.AlertRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.utilities.AlertUtil
import com.mitabex.healthguard.utilities.KeyStoreUtil

class AlertQuestionViewModel(application: Application) : AndroidViewModel(application) {
    private val keyStoreUtil: KeyStoreUtil
    private val userRepository: UserRepository
    private val alertRepository: AlertRepository
    private val alertAnswerRepository: AlertAnswerRepository

    init {
        keyStoreUtil = KeyStoreUtil(application)
        val db = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(db.userDao(), db.tempDao(), keyStoreUtil)
        alertRepository = AlertRepository(db.alertDao())
        alertAnswerRepository = AlertAnswerRepository(db.alertAnswerDao())
    }

    val alert: AlertEntity
        get() {
            val alertAnswer = alertAnswerRepository.get()
            return alertRepository.get(alertAnswer.id)
        }

    fun performPostIsSeen(id : String, onInvalidToken: () -> Unit) {
        alertRepository.postIsSeen(
            userRepository.get().token,
            id,
            {
                // Re-reads the alert by id before setting isSeen, so update writes the current row
                // rather than an earlier copy.
                val alert = alertRepository.get(id)
                alert.isSeen = true
                alertRepository.update(alert)
            },
            {

            },
            onInvalidToken
        )
    }

    fun updateAlertAnswer(answer: Boolean) {
        val alertAnswer = alertAnswerRepository.get()
        // Converts the Boolean through AlertUtil and stores the result's string form, then writes
        // the answer row back.
        alertAnswer.inHazardousEnv = AlertUtil.getInHazardousEnv(answer).toString()
        alertAnswerRepository.update(alertAnswer)
    }
}
