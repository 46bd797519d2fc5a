/*
 * Keeps the app settings as the single row with id 0. get returns null until that row is inserted,
 * and updates after that rewrite it.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.SettingEntity

@Dao
interface SettingDao {

	/**
	 * ABORT: inserting while row 0 exists throws, so changes go through update instead.
	 */
	@Insert(onConflict = OnConflictStrategy.ABORT)
	fun insert(obj: SettingEntity)

	@Update
	fun update(obj: SettingEntity)

	@Delete
	fun delete(obj: SettingEntity)

	@Query("SELECT * FROM SettingEntity WHERE id = 0")
	fun get(): SettingEntity?

	@Query("SELECT EXISTS(SELECT * FROM SettingEntity WHERE id = 0)")
	fun count(): Int

	@Query("DELETE FROM SettingEntity")
	fun deleteAll()
}
