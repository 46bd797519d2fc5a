/*
 * Stores device information per macAddress; get and the EXISTS check select by that exact string.
 * Rows are added with insert and changed with update.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.DeviceInfoEntity

@Dao
interface DeviceInfoDao {

	/**
	 * ABORT: inserting a second row with the same key throws instead of replacing the first one.
	 */
	@Insert(onConflict = OnConflictStrategy.ABORT)
	fun insert(obj: DeviceInfoEntity)

	@Update
	fun update(obj: DeviceInfoEntity)

	@Delete
	fun delete(obj: DeviceInfoEntity)

	/**
	 * The comparison is an exact string match, so the address must use the same letter case and
	 * separators as the stored value. Returns null when none matches.
	 */
	@Query("SELECT * FROM DeviceInfoEntity WHERE macAddress = :macAddress")
	fun get(macAddress: String): DeviceInfoEntity?

	@Query("SELECT EXISTS(SELECT * FROM DeviceInfoEntity WHERE macAddress = :macAddress)")
	fun count(macAddress: String): Int

	@Query("DELETE FROM DeviceInfoEntity")
	fun deleteAll()
}
