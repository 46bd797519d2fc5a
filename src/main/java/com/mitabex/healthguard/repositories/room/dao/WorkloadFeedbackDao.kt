/*
 * Stores workload feedback in the table named tbl_workload_feedback. get reads it without any
 * filter and returns the first row or null.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.WorkloadFeedbackEntity

@Dao
interface WorkloadFeedbackDao {

	@Insert(onConflict = OnConflictStrategy.ABORT)
	fun insert(obj: WorkloadFeedbackEntity)

	@Update
	fun update(obj: WorkloadFeedbackEntity)

	@Delete
	fun delete(obj: WorkloadFeedbackEntity)

	/**
	 * The SQL names tbl_workload_feedback, not the entity class, and Room checks at compile time
	 * that this table name exists.
	 */
	@Query("SELECT * FROM tbl_workload_feedback")
	fun get(): WorkloadFeedbackEntity?

	@Query("DELETE FROM tbl_workload_feedback")
	fun deleteAll()
}
