/*
 * Reads and writes stored RrSignalEntity rows through the DAO. It inserts single rows, reads all
 * rows, rows before a cutoff or rows in a window, deletes rows before a cutoff or all rows, and
 * counts them. Every call runs on the caller's thread.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.repositories.api.ApiRequest
import com.mitabex.healthguard.repositories.room.dao.RrSignalDao
import com.mitabex.healthguard.repositories.room.entity.RrSignalEntity

class RrSignalRepository(private val dao: RrSignalDao) : ApiRequest() {

    fun insert(obj: RrSignalEntity){
        return dao.insert(obj)
    }

    fun getAll() : List<RrSignalEntity>{
       return dao.getAll()
    }

    fun getBefore(time: Long) : List<RrSignalEntity>{
        return dao.getBefore(time)
    }

    fun getPeriodData(time1: Long, time2: Long): List<RrSignalEntity> {
        return dao.getPeriodData(time1, time2)
    }

    fun deleteBefore(time: Long) {
        return dao.deleteBefore(time)
    }

    fun deleteAll() {
        return dao.deleteAll()
    }

    fun count() : Int{
        return dao.count()
    }
}
