/*
 * Fetches the daily workload report for one date with the stored user's token and passes the
 * result list, a failure message or an invalid-token signal to the caller's callbacks.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.models.WorkloadModel
import com.mitabex.healthguard.repositories.ReportRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.KeyStoreUtil

class ReportDailyViewModel(application: Application) : AndroidViewModel(application) {

    private val userRepository: UserRepository
    private val reportRepository: ReportRepository
    private val keyStoreUtil = KeyStoreUtil(application)

    init {
        reportRepository = ReportRepository()
        val database = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(database.userDao(), database.tempDao(), keyStoreUtil)
    }

    /**
     * date is passed to getReportDaily unchanged, and the token is read afresh from
     * userRepository.get() on every call rather than cached in this view model.
     */
    fun performGetReportDaily(
        date: String,
        onSuccess: (List<WorkloadModel>) -> Unit,
        onFailed: (message: String) -> Unit,
        onInvalidToken: () -> Unit
    ) {
        reportRepository.getReportDaily(
            date = date,
            token = userRepository.get().token,
            onSuccess = {
                onSuccess.invoke(it)
            },
            onFailed = {
                onFailed.invoke(it)
            },
            onInvalidToken = {
                onInvalidToken.invoke()
            }
        )
    }
}
