/*
 * Stores alert-answer rows. The table is read without a filter, so it effectively holds a single
 * answer record.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.AlertAnswerEntity

@Dao
interface AlertAnswerDao {

	/**
	 * ABORT: inserting a row whose key already exists throws. Existing rows change through update
	 * instead.
	 */
	@Insert(onConflict = OnConflictStrategy.ABORT)
	fun insert(obj: AlertAnswerEntity)

	@Update
	fun update(obj: AlertAnswerEntity)

	@Delete
	fun delete(obj: AlertAnswerEntity)

	/**
	 * With no WHERE clause, Room returns the first row the query yields, or null when the table is
	 * empty.
	 */
	@Query("SELECT * FROM AlertAnswerEntity")
	fun get(): AlertAnswerEntity?

	@Query("DELETE FROM AlertAnswerEntity")
	fun deleteAll()
}
