/*
 * Caches heart rate graph points through HeartRateGraphDao.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.repositories.room.dao.HeartRateGraphDao
import com.mitabex.healthguard.repositories.room.entity.HeartRateGraphEntity
import com.mitabex.healthguard.utilities.DateUtil

class HeartRateGraphRepository(private val dao: HeartRateGraphDao) {

    fun insert(obj: HeartRateGraphEntity) {
        dao.insert(obj)
    }

    fun getAll(): List<HeartRateGraphEntity> {
        // Calls removeOldData with the start of today before every read, so getAll both prunes and
        // returns; insert and count do not prune.
        dao.removeOldData(DateUtil.todayStartTimeInMillis)

        return dao.getAll()
    }

    fun count(): Int {
        return dao.count()
    }

    fun deleteAll() {
        dao.deleteAll()
    }
}
