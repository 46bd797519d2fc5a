/*
 * Sends a forgot-password request through the user repository and drives a progress flag for the
 * screen. The flag is set before the call and cleared in both result paths before the caller's
 * callback runs.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.mitabex.healthguard.models.params.ForgotPasswordParam
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.KeyStoreUtil

class ForgotPasswordViewModel(application: Application) : AndroidViewModel(application) {
    private val keyStoreUtil: KeyStoreUtil = KeyStoreUtil(application)
    private val userRepository: UserRepository
    /**
     * Starts false. Because it is a MutableLiveData whose value is set directly, every update
     * here, including the ones inside the repository callbacks, must happen on the main thread.
     */
    val showProgress = MutableLiveData<Boolean>().apply { value = false }

    init {
        val mitabexRoomDatabase = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(mitabexRoomDatabase.userDao(), mitabexRoomDatabase.tempDao(), keyStoreUtil)
    }

    /**
     * The success and failure messages come from the repository and are passed on unchanged after
     * the progress flag is turned off.
     */
    fun performForgotPassword(forgotPasswordParam: ForgotPasswordParam, onSuccess: (String) -> Unit, onFailed: (String) -> Unit) {
        showProgress.value = true
        userRepository.postForgotPassword(forgotPasswordParam, { msg ->
            showProgress.value = false
            onSuccess(msg)
        }, { msg ->
            showProgress.value = false
            onFailed(msg)
        })
    }
}
