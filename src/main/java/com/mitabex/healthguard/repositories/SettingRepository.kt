/*
 * Keeps the settings row in the database through the DAO, with insert, update, a single-row read,
 * delete-all and a count.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.repositories.api.ApiRequest
import com.mitabex.healthguard.repositories.room.dao.SettingDao
import com.mitabex.healthguard.repositories.room.entity.SettingEntity

class SettingRepository(private val dao: SettingDao) : ApiRequest() {

    fun insert(obj: SettingEntity){
        return dao.insert(obj)
    }

    fun update(obj: SettingEntity){
        return dao.update(obj)
    }

    fun get() : SettingEntity{
        // The !! makes this throw a NullPointerException when the DAO returns no row, so callers
        // can check count() first.
        return dao.get()!!
    }

    fun deleteAll() {
        return dao.deleteAll()
    }

    fun count() : Int{
        return dao.count()
    }
}
