/*
 * Keeps one TempEntity as the row with id 0, read by get and tested by the EXISTS check. deleteAll
 * clears the table.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.TempEntity

@Dao
interface TempDao {

	/**
	 * ABORT: inserting a second row with id 0 throws, so an existing row is changed through
	 * update.
	 */
	@Insert(onConflict = OnConflictStrategy.ABORT)
	fun insert(obj: TempEntity)

	@Update
	fun update(obj: TempEntity)

	@Delete
	fun delete(obj: TempEntity)

	@Query("SELECT * FROM TempEntity WHERE id = 0")
	fun get(): TempEntity?

	@Query("SELECT EXISTS(SELECT * FROM TempEntity WHERE id = 0)")
	fun count(): Int

	@Query("DELETE FROM TempEntity")
	fun deleteAll()
}
