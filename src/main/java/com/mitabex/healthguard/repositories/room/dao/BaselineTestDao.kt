/*
 * Stores baseline-test rows. get reads only the row with id 1, while getAll returns every row.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.BaselineTestEntity

@Dao
interface BaselineTestDao {

	/**
	 * ABORT: a second insert with the same key throws, so once row 1 exists it is changed through
	 * update.
	 */
	@Insert(onConflict = OnConflictStrategy.ABORT)
	fun insert(obj: BaselineTestEntity)

	@Update
	fun update(baselineTest: BaselineTestEntity)

	/**
	 * Returns null until a row with id 1 has been stored. Rows with any other id are seen only by
	 * getAll.
	 */
	@Query("SELECT * FROM BaselineTestEntity WHERE id = 1")
	fun get(): BaselineTestEntity?

	@Query("SELECT * FROM BaselineTestEntity")
	fun getAll(): List<BaselineTestEntity>

	@Query("DELETE FROM BaselineTestEntity")
	fun deleteAll()
}
