/*
 * Keeps the paired device as the row with id 0. get and the EXISTS check look only at that row,
 * and deleteAll clears the whole table.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.DeviceEntity

@Dao
interface DeviceDao {

	/**
	 * ABORT: inserting when row 0 already exists throws, so later changes to it go through update.
	 */
	@Insert(onConflict = OnConflictStrategy.ABORT)
	fun insert(obj: DeviceEntity)

	@Update
	fun update(obj: DeviceEntity)

	@Delete
	fun delete(obj: DeviceEntity)

	/**
	 * Returns null until a row with id 0 exists.
	 */
	@Query("SELECT * FROM DeviceEntity WHERE id = 0")
	fun get(): DeviceEntity?

	@Query("SELECT EXISTS(SELECT * FROM DeviceEntity WHERE id = 0)")
	fun count(): Int

	@Query("DELETE FROM DeviceEntity")
	fun deleteAll()
}
