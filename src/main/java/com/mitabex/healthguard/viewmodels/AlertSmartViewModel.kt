/*
 * Supplies the current alert and reports it as seen. The constructor builds its repositories over
 * the shared Room database. The alert is found through the id of the single stored alert answer.
 * The seen post uses the user token read at call time and updates the local row only on success.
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

class AlertSmartViewModel(application: Application) : AndroidViewModel(application) {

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
     * Computed on each access, so it follows the latest stored answer. An answer must exist first.
     */
    val alert: AlertEntity get() {
        val alertAnswer = alertAnswerRepository.get()
        return alertRepository.get(alertAnswer.id)
    }

    fun performPostIsSeen(
        id: String,
        onInvalidToken: () -> Unit
    ) {
        // The empty second callback drops ordinary failures and leaves isSeen unchanged locally.
        // Only an invalid token reaches the caller.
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
