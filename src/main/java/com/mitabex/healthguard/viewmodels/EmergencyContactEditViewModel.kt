/*
 * Supports the edit screen for one emergency contact. It finds the user's selected contact and
 * reads, updates, deletes or counts contacts. Email-scoped queries take the current user's email
 * from the user row, while the single-contact methods load an entity by its id first and then act
 * on it.
 */
package com.mitabex.healthguard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.mitabex.healthguard.models.EmergencyContactModel
import com.mitabex.healthguard.repositories.EmergencyContactRepository
import com.mitabex.healthguard.repositories.UserRepository
import com.mitabex.healthguard.repositories.room.MitabexRoomDatabase
import com.mitabex.healthguard.utilities.KeyStoreUtil

class EmergencyContactEditViewModel(application: Application) : AndroidViewModel(application) {
    private val keyStoreUtil: KeyStoreUtil = KeyStoreUtil(application)
    private val emergencyContactRepository: EmergencyContactRepository
    private val userRepository: UserRepository

    init {
        val mitabexRoomDatabase = MitabexRoomDatabase.getDatabase(application)
        emergencyContactRepository = EmergencyContactRepository(mitabexRoomDatabase.emergencyContactDao())
        userRepository = UserRepository(mitabexRoomDatabase.userDao(), mitabexRoomDatabase.tempDao(), keyStoreUtil)
    }

    /**
     * Returns the id of the first contact, in repository order, whose isSelected is true. It
     * returns 0 when the user has no contacts or none is selected, so 0 acts as the "none" value
     * for callers.
     */
    fun getSelectedContactId(): Long {
        val userEmail = userRepository.get().email
        emergencyContactRepository.getAll(userEmail).let { contacts ->
            contacts.forEach { contact ->
                if (contact.isSelected) {
                    return contact.id
                }
            }
        }
        return 0
    }

    /**
     * Copies only the id, names and mobile number of the entity into the model that the screen
     * uses.
     */
    fun getEmergencyContact(contactId: Long): EmergencyContactModel {
        val emContact = emergencyContactRepository.get(contactId)
        return EmergencyContactModel(
                emContact.id, emContact.firstName, emContact.lastName, emContact.mobileNumber)
    }

    /**
     * Loads the entity first because the repository deletes by entity, not by id.
     */
    fun deleteEmergencyContact(contactId: Long) {
        val emContact = emergencyContactRepository.get(contactId)
        emergencyContactRepository.delete(emContact)
    }

    /**
     * Load, modify, write back: fields other than the three names and number keep their stored
     * values.
     */
    fun updateEmergencyContact(contactId: Long, firstName: String, lastName: String, mobileNumber: String) {
        val emergencyContactEntity = emergencyContactRepository.get(contactId)
        emergencyContactEntity.firstName = firstName
        emergencyContactEntity.lastName = lastName
        emergencyContactEntity.mobileNumber = mobileNumber
        emergencyContactRepository.update(emergencyContactEntity)
    }

    /**
     * Counts only contacts tied to the current user's email.
     */
    fun getTotalEmergencyContact(): Int {
        val userEmail = userRepository.get().email
        return emergencyContactRepository.count(userEmail)
    }
}
