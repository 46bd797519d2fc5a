/*
 * Loads and edits the signed-in user's profile by sending the stored token through UserRepository
 * and copying each returned UserModel back into the stored user record. Both network calls write a
 * successful reply through updateUserInfo before calling onSuccess, so callers find the record
 * already refreshed. Failures and rejected tokens go straight to the caller's callbacks, and
 * getUser reads the same record back as a UserModel.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mitabex.healthguard.models.UserModel
import com.mitabex.healthguard.models.params.ProfileParam
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.KeyStoreUtil

class MyProfileViewModel(application: Application): AndroidViewModel(application) {

    private val userRepository: UserRepository
    private val keyStoreUtil: KeyStoreUtil

    init {
        keyStoreUtil = KeyStoreUtil(application)

        val database = MitabexRoomDatabase.getDatabase(application)
        userRepository = UserRepository(
            database.userDao(),
            database.tempDao(),
            keyStoreUtil
        )
    }

    fun performGetProfile(
        onSuccess: () -> Unit, onFailed: (message: String) -> Unit,
        onInvalidToken: () -> Unit
    ){
        // The token is read from the stored record when this call is made.
        userRepository.getProfile(userRepository.get().token,
            { userModel ->
                updateUserInfo(userModel)
                onSuccess()
            },{ message ->
                onFailed(message)
            },{
                onInvalidToken()
            }
        )
    }

    fun performCreateProfile(profileParam: ProfileParam, onSuccess: () -> Unit, onFailed: (message: String) -> Unit,
                             onInvalidToken: () -> Unit){

        // Nothing changed, so no request is sent
        if(isSameInfo(profileParam)){ onSuccess(); return}

        userRepository.postCreateProfile(userRepository.get().token, profileParam,
            { userModel ->
                updateUserInfo(userModel)
                onSuccess()
            },{ message ->
                onFailed(message)
            },{
                onInvalidToken()
            }
        )
    }

    /**
     * Compares the six editable fields with the stored record and returns false at the first
     * difference. Height and weight are kept as text, so the parameters are compared through
     * toString: a height of 175 matches a stored "175". A match also means updateUserInfo is
     * skipped.
     */
    private fun isSameInfo(profile: ProfileParam): Boolean{
        val usr =  userRepository.get()
        if(usr.firstName != profile.firstName) return false
        if(usr.lastName != profile.lastName) return false
        if(usr.yearOfBirth != profile.yearOfBirth) return false
        if(usr.gender != profile.gender) return false
        if(usr.height != profile.height.toString()) return false
        if(usr.weight != profile.weight.toString()) return false

        return true
    }

    /**
     * Stored height and weight are turned back into Int with toInt, so they must hold whole-number
     * text or this throws NumberFormatException.
     */
    fun getUser(): UserModel {
        val usr =  userRepository.get()
        return UserModel(usr.email, usr.token, usr.demographicId, usr.userId, usr.firstName, usr.lastName,
            usr.gender, usr.yearOfBirth, usr.height.toInt(), usr.weight.toInt())
    }

    /**
     * Overwrites each profile field but not the token, then saves the record with update.
     */
    fun updateUserInfo(userModel: UserModel){
        val usr = userRepository.get()
        usr.email = userModel.email
        usr.demographicId = userModel.demographicId
        usr.userId = userModel.userId
        usr.firstName = userModel.firstName
        usr.lastName = userModel.lastName
        usr.gender = userModel.gender
        usr.yearOfBirth = userModel.yearOfBirth
        usr.height = userModel.height.toString()
        usr.weight = userModel.weight.toString()

        userRepository.update(usr)
    }

}
