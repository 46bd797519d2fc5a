/*
 * Every method forwards to DeviceDao on the calling thread. Because get asserts non-null, it
 * throws NullPointerException when nothing is stored, so checking count() first avoids that.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.repositories.room.dao.DeviceDao
import com.mitabex.healthguard.repositories.room.entity.DeviceEntity

/**
 * Pass-through to DeviceDao. get takes no key and expects a stored device.
 */
class DeviceRepository(private val dao: DeviceDao) {
    fun insert(obj: DeviceEntity) {
        dao.insert(obj)
    }

    fun update(obj: DeviceEntity) {
        dao.update(obj)
    }

    fun delete(obj: DeviceEntity) {
        dao.delete(obj)
    }

    fun count(): Int {
        return dao.count()
    }

    fun get(): DeviceEntity {
        return dao.get()!!
    }

    fun deleteAll() {
        dao.deleteAll()
    }
}
