/*
 * Runs the two network steps of a password reset, resending a code and submitting the new
 * password, through UserRepository. It exposes showProgress so a screen can show a spinner while
 * either request is pending. Each call sets the flag before its request and clears it on both
 * outcomes.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mitabex.healthguard.models.params.ResendCodeParam
import com.mitabex.healthguard.models.params.ResetPasswordParam
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.KeyStoreUtil

class ResetPasswordViewModel(application: Application) : AndroidViewModel(application) {

    private val userRepository: UserRepository

    private val keyStoreUtil = KeyStoreUtil(application)

    /**
     * Set through .value, which LiveData allows only on the main thread, so these methods and the
     * repository's callbacks must run there.
     */
    val showProgress = MutableLiveData<Boolean>().apply { value = false }

    init {
        val database = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(database.userDao(), database.tempDao(), keyStoreUtil)
    }

    fun performResendCode(
        resendCodeParam: ResendCodeParam,
        onSuccess: () -> Unit,
        onFailed: (message: String) -> Unit
    ) {
        // The flag is cleared before the caller's callback runs, so a callback that starts another
        // request can set it true again without it being reset.
        showProgress.value = true
        userRepository.postResendCode(
            parameters = resendCodeParam,
            onSuccess = {
                showProgress.value = false
                onSuccess.invoke()
            },
            onFailed = {
                showProgress.value = false
                onFailed.invoke(it)
            }
        )
    }

    fun performResetPassword(
        resetPasswordParam: ResetPasswordParam,
        onSuccess: (token: String) -> Unit,
        onFailed: (message: String) -> Unit
    ) {
        showProgress.value = true
        // On success the repository passes a token string, which is forwarded unchanged to
        // onSuccess.
        userRepository.postResetPassword(
            parameters = resetPasswordParam,
            onSuccess = {
                showProgress.value = false
                onSuccess.invoke(it)
            },
            onFailed = {
                showProgress.value = false
                onFailed.invoke(it)
            }
        )
    }

}
