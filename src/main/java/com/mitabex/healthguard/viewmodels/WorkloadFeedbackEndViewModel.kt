/*
 * Sends the finished workload feedback to the server. It reads the single feedback record that the
 * tools or value screen created and the type and value screens filled in. It then combines that
 * record with the stored user's token and hands the result to the repository, whose callbacks are
 * passed straight through to the caller.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.models.params.WorkloadLabelFeedbackParam
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.WorkloadFeedbackRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.KeyStoreUtil

class WorkloadFeedbackEndViewModel(application: Application) : AndroidViewModel(application) {

    private val keyStoreUtil = KeyStoreUtil(application)

    private val userRepository: UserRepository
    private val workloadFeedbackRepository: WorkloadFeedbackRepository

    init {
        val db = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(
            db.userDao(),
            db.tempDao(),
            keyStoreUtil
        )
        workloadFeedbackRepository =
            WorkloadFeedbackRepository(db.workloadFeedbackDao())
    }

    /**
     * Only one of the three callbacks is expected per call, chosen by the repository: success,
     * failure with a message, or an invalid token so that the caller can handle signing out.
     */
    fun performSendFeedback(
        onSuccess: () -> Unit,
        onFailed: (message: String) -> Unit,
        onInvalidToken: () -> Unit
    ) {
        // The record is read at send time, so the label and value set on earlier screens must
        // already be saved.
        val workloadFeedbackEntity = workloadFeedbackRepository.get()
        val workloadLabelFeedbackParam = WorkloadLabelFeedbackParam(
            workloadFeedbackEntity.dateTime,
            workloadFeedbackEntity.workloadLabel,
            workloadFeedbackEntity.workloadValue
        )
        // The token is read from the stored user at the time of the call, so a user row must
        // exist.
        workloadFeedbackRepository.postWorkloadLabelFeedback(
            userRepository.get().token,
            workloadLabelFeedbackParam,
            {
                onSuccess()
            },
            { errorMessage ->
                onFailed(errorMessage)
            },
            {
                onInvalidToken()
            }
        )
    }
}
