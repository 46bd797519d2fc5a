/*
 * Manages emergency contacts grouped by email through EmergencyContactDao, and marks one chosen
 * contact per email through setSelectedContact.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.repositories.room.dao.EmergencyContactDao
import com.mitabex.healthguard.repositories.room.entity.EmergencyContactEntity

class EmergencyContactRepository(private val dao: EmergencyContactDao) {
    fun insert(obj: EmergencyContactEntity) {
        dao.insert(obj)
    }

    fun update(obj: EmergencyContactEntity) {
        dao.update(obj)
    }

    fun delete(obj: EmergencyContactEntity) {
        dao.delete(obj)
    }

    /**
     * Throws NullPointerException when no contact has this id.
     */
    fun get(id: Long): EmergencyContactEntity {
        return dao.get(id)!!
    }

    /**
     * Rewrites every contact for the email with one update each. Only the row whose id matches
     * ends up selected, and if none match, all are deselected.
     */
    fun setSelectedContact(id: Long, email: String) {
        dao.getAll(email).forEach {
            it.isSelected = (it.id == id)

            dao.update(it)
        }
    }

    fun getAll(email: String): List<EmergencyContactEntity> {
        return dao.getAll(email)
    }

    fun count(email: String): Int {
        return dao.count(email)
    }
}
