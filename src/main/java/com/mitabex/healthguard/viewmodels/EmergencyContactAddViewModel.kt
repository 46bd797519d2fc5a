/*
 * Adds emergency contacts for the current user and marks that user as logged in. Both actions read
 * the single user row through a user repository built with a KeyStoreUtil, and the contact
 * repository shares the same Room database.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.mitabex.healthguard.repositories.EmergencyContactRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.repositories.room.entity.EmergencyContactEntity
import com.mitabex.healthguard.utilities.DateUtil
import com.mitabex.healthguard.utilities.KeyStoreUtil

class EmergencyContactAddViewModel(application: Application) : AndroidViewModel(application) {
    private val keyStoreUtil: KeyStoreUtil = KeyStoreUtil(application)
    private val emergencyContactRepository: EmergencyContactRepository
    private val userRepository: UserRepository

    init {
        val mitabexRoomDatabase = MitabexRoomDatabase.getDatabase(application)
        emergencyContactRepository = EmergencyContactRepository(mitabexRoomDatabase.emergencyContactDao())
        userRepository = UserRepository(mitabexRoomDatabase.userDao(), mitabexRoomDatabase.tempDao(), keyStoreUtil)
    }

    /**
     * The new contact belongs to the current user through that user's email. It gets the current
     * time from DateUtil as its first argument and false as its last flag.
     */
    fun addEmergencyContact(firstName: String, lastName: String, mobileNumber: String) {
        val emergencyContactEntity = EmergencyContactEntity(DateUtil.getCurrentTime(), userRepository.get().email, firstName, lastName, mobileNumber, false)
        emergencyContactRepository.insert(emergencyContactEntity)
    }

    /**
     * Reads the user row, sets isLogin to true, and writes the whole row back. Any other fields of
     * the row are written back unchanged.
     */
    fun updateIsLogin() {
        var user = userRepository.get()
        user.isLogin = true
        userRepository.update(user)
    }
}
