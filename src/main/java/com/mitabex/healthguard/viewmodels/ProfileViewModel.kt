/*
 * Submits a new profile for the signed-in user and drives a progress flag while the request runs.
 * performCreateProfile raises showProgress, sends the stored token with the ProfileParam, and then
 * clears the flag in whichever callback fires. On success the returned UserModel is written into
 * the stored record before onSuccess is called.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mitabex.healthguard.models.UserModel
import com.mitabex.healthguard.models.params.ProfileParam
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.KeyStoreUtil

class ProfileViewModel(application: Application): AndroidViewModel(application) {

    private val showProgress = MutableLiveData<Boolean>().apply { value = false }
    private val userRepository: UserRepository
    private val keyStoreUtil: KeyStoreUtil

    init {
        keyStoreUtil = KeyStoreUtil(application)

        val database = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(database.userDao(), database.tempDao(), keyStoreUtil)
    }

    /**
     * Hands out the MutableLiveData itself, so observers can write to it as well as read it.
     */
    fun getShowProgress(): MutableLiveData<Boolean> {
        return showProgress
    }

    fun performCreateProfile(
        profileParam: ProfileParam, onSuccess: () -> Unit, onFailed: (message: String) -> Unit,
        onInvalidToken: () -> Unit
    ) {
        // MutableLiveData.value may only be set on the main thread, so this call and the
        // repository callbacks below must run there.
        showProgress.value = true
        userRepository.postCreateProfile(userRepository.get().token,profileParam,
            {
                updateUserInfo(it)
                showProgress.value = false
                onSuccess()
            },
            {
                showProgress.value = false
                onFailed(it)
            },
            {
                showProgress.value = false
                onInvalidToken()
            }
        )
    }

    /**
     * Copies each profile field of the UserModel onto the stored record, turning height and weight
     * into text, and saves it; the token is left unchanged.
     */
    private fun updateUserInfo(userModel: UserModel){
        val usr = userRepository.get()
        usr.email = userModel.email
        usr.demographicId = userModel.demographicId
        usr.userId = userModel.userId
        usr.firstName = userModel.firstName
        usr.lastName = userModel.lastName
        usr.yearOfBirth = userModel.yearOfBirth
        usr.gender = userModel.gender
        usr.height = userModel.height.toString()
        usr.weight = userModel.weight.toString()

        userRepository.update(usr)
    }


}
