/*
 * Fetches the weekly report for a given date with the stored user's token and passes the result
 * list, a failure message or an invalid-token signal to the caller's callbacks.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.models.WeeklyModel
import com.mitabex.healthguard.repositories.ReportRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.KeyStoreUtil

class ReportWeeklyViewModel(application: Application) : AndroidViewModel(application) {

    private val userRepository: UserRepository

    private val keyStoreUtil = KeyStoreUtil(application)
    private val reportRepository: ReportRepository

    init {
        val database = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(database.userDao(), database.tempDao(), keyStoreUtil)
        reportRepository = ReportRepository()
    }

    /**
     * date is passed to getReportWeekly unchanged, and the token is read afresh from
     * userRepository.get() on every call rather than cached in this view model.
     */
    fun performGetReportWeekly(
        date: String,
        onSuccess: (List<WeeklyModel>) -> Unit,
        onFailed: (message: String) -> Unit,
        onInvalidToken: () -> Unit
    ) {
        reportRepository.getReportWeekly(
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
