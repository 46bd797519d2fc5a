/*
 * Resolves the current alert from the stored alert answer's id and reports alerts as seen, with
 * the same logic as AlertQuestionViewModel but no answer recording. The alert getter queries both
 * repositories on every access. performPostIsSeen posts with the stored user's token; its first
 * callback re-reads the alert by id and saves it with isSeen set, the second callback is empty,
 * and onInvalidToken passes straight through to the repository.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.mitabex.healthguard.repositories.AlertAnswerRepository
import com.mitabex.healthguard.repositories.AlertRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.AlertEntity
import com.mitabex.healthguard.utilities.KeyStoreUtil

class AlertRecommendationInfoViewModel(application: Application) : AndroidViewModel(application) {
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
        alertRepository.postIsSeen(userRepository.get().token, id, {
            val alert = alertRepository.get(id)
            alert.isSeen = true
            alertRepository.update(alert)
        }, {

        }, onInvalidToken)
    }
}
