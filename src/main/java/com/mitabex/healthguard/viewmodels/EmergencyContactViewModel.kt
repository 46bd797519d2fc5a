/*
 * Backs the emergency contact list screen. It maps the current user's contacts to models, picks
 * the selected contact, counts contacts, and switches lone worker mode in the settings row.
 * Contact queries are scoped by the email read from the user row, and the setting change is a
 * read-modify-write on the single settings row.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.mitabex.healthguard.models.EmergencyContactModel
import com.mitabex.healthguard.repositories.EmergencyContactRepository
import com.mitabex.healthguard.repositories.SettingRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.KeyStoreUtil

class EmergencyContactViewModel(application: Application) : AndroidViewModel(application) {
    private val keyStoreUtil: KeyStoreUtil = KeyStoreUtil(application)
    private val emergencyContactRepository: EmergencyContactRepository
    private val userRepository: UserRepository
    private val settingRepository: SettingRepository

    init {
        val mitabexRoomDatabase = MitabexRoomDatabase.getDatabase(application)
        emergencyContactRepository = EmergencyContactRepository(mitabexRoomDatabase.emergencyContactDao())
        userRepository = UserRepository(mitabexRoomDatabase.userDao(), mitabexRoomDatabase.tempDao(), keyStoreUtil)
        settingRepository = SettingRepository(mitabexRoomDatabase.settingDao())
    }

    /**
     * Keeps the repository's order and copies each entity into a model holding its id, names and
     * mobile number. It returns an empty list if the user has no contacts.
     */
    fun getEmergencyContacts(): List<EmergencyContactModel> {
        val contactList = mutableListOf<EmergencyContactModel>()
        val userEmail = userRepository.get().email
        emergencyContactRepository.getAll(userEmail).forEach { contact ->
            contactList.add(EmergencyContactModel(
                    contact.id, contact.firstName, contact.lastName, contact.mobileNumber))
        }
        return contactList
    }

    /**
     * Passes both the contact id and the user's email, so the repository can apply the choice
     * within that user's contacts.
     */
    fun setSelectedContact(contactId: Long) {
        val userEmail = userRepository.get().email
        emergencyContactRepository.setSelectedContact(contactId, userEmail)
    }

    /**
     * Gives the contact count for the current user's email only.
     */
    fun getTotalEmergencyContact(): Int {
        val userEmail = userRepository.get().email
        return emergencyContactRepository.count(userEmail)
    }

    /**
     * Updates only isLoneWorkerModeEnable and writes the rest of the settings row back unchanged.
     */
    fun setLoneWorkerMode(isOn: Boolean) {
        val settingEntity = settingRepository.get()
        settingEntity.isLoneWorkerModeEnable = isOn
        settingRepository.update(settingEntity)
    }
}
