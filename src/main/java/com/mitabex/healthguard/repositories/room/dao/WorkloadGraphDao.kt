/*
 * Stores workload points for a graph, returns them oldest first by time, and trims points older
 * than a cutoff.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mitabex.healthguard.repositories.room.entity.WorkloadGraphEntity

@Dao
interface WorkloadGraphDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(obj: WorkloadGraphEntity)

	@Query("SELECT * FROM WorkloadGraphEntity ORDER BY time ASC")
	fun getAll(): List<WorkloadGraphEntity>

	/**
	 * EXISTS yields 1 when any point is stored and 0 when the table is empty.
	 */
	@Query("SELECT EXISTS(SELECT * FROM WorkloadGraphEntity)")
	fun count(): Int

	/**
	 * The cutoff is strict: a point stored exactly at time is kept, and only earlier points are
	 * deleted.
	 */
	@Query("DELETE FROM WorkloadGraphEntity WHERE time < :time")
	fun removeOldData(time: Long)

	@Query("DELETE FROM WorkloadGraphEntity")
	fun deleteAll()
}
