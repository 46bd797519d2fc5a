/*
 * Every method hands its arguments unchanged to the AccSignalDao method of the same name and
 * returns that method's result, so bounds, ordering, return types and threading rules for
 * AccSignalEntity rows are whatever the DAO defines.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.repositories.room.dao.AccSignalDao
import com.mitabex.healthguard.repositories.room.entity.AccSignalEntity

class AccSignalRepository(private val dao: AccSignalDao) {

    fun insert(obj: AccSignalEntity) = dao.insert(obj)

    fun getBefore(time:Long) = dao.getBefore(time)

    fun getPeriodData(time:Long,time2:Long) = dao.getPeriodData(time,time2)

    fun getPeriodCount(time:Long,time2:Long) = dao.getPeriodCount(time,time2)

    fun getAllCount() = dao.getAllCount()


    /**
     * Takes the same two time arguments as getPeriodData and getPeriodCount.
     */
    fun removePeriodData(time:Long,time2:Long) = dao.removePeriodData(time,time2)

    fun deleteBefore(time:Long) = dao.deleteBefore(time)

    fun deleteAll() = dao.deleteAll()

    fun getData(time:Long) = dao.getData(time)

    fun getCount(time:Long) = dao.getCount(time)
    fun removeData(time:Long) = dao.removeData(time)



}
