/*
 * Stores view-model state in a table read without any filter, so get returns the first row or
 * null.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.ViewModelEntity

@Dao
interface ViewModelDao {

	/**
	 * ABORT: inserting a row whose key is already stored throws instead of replacing it.
	 */
	@Insert(onConflict = OnConflictStrategy.ABORT)
	fun insert(obj: ViewModelEntity)

	@Update
	fun update(obj: ViewModelEntity)

	@Delete
	fun delete(obj: ViewModelEntity)

	@Query("SELECT * FROM ViewModelEntity")
	fun get(): ViewModelEntity?

	@Query("DELETE FROM ViewModelEntity")
	fun deleteAll()
}
