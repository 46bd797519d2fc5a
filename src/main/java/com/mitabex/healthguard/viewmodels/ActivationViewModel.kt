/*
 * Runs activation through UserRepository and keeps the returned user in the local database.
 * performActivation raises showProgress, posts the activation, and on the success or empty-profile
 * outcome replaces the stored user with one built from the response, flagged as logged in only on
 * success. Each of the three outcomes lowers showProgress before calling the caller's matching
 * callback. hasEmergencyContact reads the stored user's email back, so it relies on a user having
 * been saved.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.mitabex.healthguard.models.UserModel
import com.mitabex.healthguard.models.params.ActivationParam
import com.mitabex.healthguard.repositories.EmergencyContactRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.UserEntity
import com.mitabex.healthguard.utilities.KeyStoreUtil

class ActivationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Starts false; LiveData's setValue must run on the main thread, so performActivation and the
     * repository's callbacks have to run there.
     */
    val showProgress = MutableLiveData<Boolean>().apply { value = false }
    private val keyStoreUtil: KeyStoreUtil
    private val userRepository: UserRepository
    private val emergencyContactRepository: EmergencyContactRepository

    init {
        keyStoreUtil = KeyStoreUtil(application)

        val db = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(db.userDao(), db.tempDao(), keyStoreUtil)
        emergencyContactRepository = EmergencyContactRepository(db.emergencyContactDao())
    }

    fun performActivation(
        activationParam: ActivationParam,
        onSuccess: () -> Unit,
        onProfileEmpty: () -> Unit,
        onFailed: (String) -> Unit
    ) {
        showProgress.value = true
        userRepository.postActivation(activationParam, { userModel ->
            saveUserInfo(true,userModel)
            showProgress.value = false
            onSuccess()
        }, { userModel ->
            saveUserInfo(false,userModel)
            showProgress.value = false
            onProfileEmpty()
        }, { message ->
            showProgress.value = false
            onFailed(message)
        })
    }

    /**
     * Calls deleteAll before insert and always uses id 1, so repeated activations write the same
     * row id; height and weight are stored via toString.
     */
    private fun saveUserInfo(isLogin: Boolean,userModel: UserModel) {
        userRepository.deleteAll()

        val user = UserEntity(
            1,
            userModel.email,
            isLogin,
            userModel.token,
            userModel.demographicId,
            userModel.userId,
            userModel.firstName,
            userModel.lastName,
            userModel.gender,
            userModel.yearOfBirth,
            userModel.height.toString(),
            userModel.weight.toString()
        )
        userRepository.insert(user)
    }

    fun hasEmergencyContact(): Boolean {
        // True for any contact count above zero for the stored user's email.
        return emergencyContactRepository.count(userRepository.get().email) > 0
    }
}
