/*
 * Reads and writes device info rows through DeviceInfoDao and looks them up by MAC address. get
 * returns null when no row matches, so callers can use it or count to check before inserting or
 * updating.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.repositories.room.dao.DeviceInfoDao
import com.mitabex.healthguard.repositories.room.entity.DeviceInfoEntity

class DeviceInfoRepository(private val dao: DeviceInfoDao) {
    fun insert(obj: DeviceInfoEntity) {
        dao.insert(obj)
    }

    fun update(obj: DeviceInfoEntity) {
        dao.update(obj)
    }

    fun delete(obj: DeviceInfoEntity) {
        dao.delete(obj)
    }

    fun get(macAddress: String): DeviceInfoEntity? {
        return dao.get(macAddress)
    }

    fun count(macAddress: String): Int {
        return dao.count(macAddress)
    }

    fun deleteAll() {
        dao.deleteAll()
    }
}
