/*
 * Saves, reads, updates and deletes the stored ViewModelEntity through the DAO; every call goes
 * straight through.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.repositories.room.dao.ViewModelDao
import com.mitabex.healthguard.repositories.room.entity.ViewModelEntity

class ViewModelRepository(private val dao: ViewModelDao) {

    fun insert(obj: ViewModelEntity) {
        return dao.insert(obj)
    }

    fun get(): ViewModelEntity {
        // The !! throws a NullPointerException if nothing has been inserted yet or the row was
        // deleted.
        return dao.get()!!
    }

    fun update(obj: ViewModelEntity) {
        return dao.update(obj)
    }

    fun delete(obj: ViewModelEntity) {
        return dao.delete(obj)
    }

    fun deleteAll() {
        return dao.deleteAll()
    }
}
