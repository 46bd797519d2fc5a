/*
 * Wraps the workload graph DAO, and its read path prunes old rows before returning the rest.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.repositories.room.dao.WorkloadGraphDao
import com.mitabex.healthguard.repositories.room.entity.WorkloadGraphEntity
import com.mitabex.healthguard.utilities.DateUtil

class WorkloadGraphRepository(private val dao: WorkloadGraphDao) {

    fun insert(obj: WorkloadGraphEntity) {
        dao.insert(obj)
    }

    // Drops entries older than four hours before reading
    fun getAll(): List<WorkloadGraphEntity> {
        // 4 * 60 * 60 * 1000 = 14,400,000 ms. With a current time T, the DAO is asked to remove
        // rows older than T − 14,400,000 before getAll reads.
        dao.removeOldData(DateUtil.getCurrentTime() - (4 * 60 * 60 * 1000))
        return dao.getAll()
    }

    fun count(): Int = dao.count()

    fun deleteAll() {
        dao.deleteAll()
    }
}
