/*
 * Registers a new account and, once the server accepts it, replaces the locally stored user with a
 * fresh record holding the registered email. performRegister raises showProgress and posts the
 * RegisterParam. Success and failure both clear the flag before calling the caller's callback. No
 * stored token is sent here.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mitabex.healthguard.models.params.RegisterParam
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.UserEntity
import com.mitabex.healthguard.utilities.KeyStoreUtil

class RegisterViewModel(application: Application): AndroidViewModel(application) {

    private val showProgress = MutableLiveData<Boolean>().apply { value = false }

    private val userRepository: UserRepository
    private val keyStoreUtil: KeyStoreUtil

    init {
        keyStoreUtil = KeyStoreUtil(application)

        val database = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(database.userDao(), database.tempDao(), keyStoreUtil)
    }

    fun getShowProgress(): MutableLiveData<Boolean> {
        return showProgress
    }

    fun performRegister(registerParam: RegisterParam, onSuccess: () -> Unit,
                                     onFailed: (message: String) -> Unit){
        showProgress.value = true

        userRepository.postRegister(registerParam,
            {
                // Replace any stored user with the newly registered one
                userRepository.deleteAll()
                // Runs after deleteAll, so the inserted record is not added beside an older user.
                setUserInfo(registerParam.email)
                showProgress.value = false
                onSuccess()
            }, {
                showProgress.value = false
                onFailed(it)
            }
        )

    }

    /**
     * Inserts a UserEntity with id 1 and the given email. Every other string field is blank, and
     * the remaining flag and number are false and 0, so later calls must write the real values.
     */
    private fun setUserInfo(email: String){
        val userEntity = UserEntity(1, email, false, "", 0, "", "",
            "", "", "", "", "", "")
        userRepository.insert(userEntity)
    }
}
