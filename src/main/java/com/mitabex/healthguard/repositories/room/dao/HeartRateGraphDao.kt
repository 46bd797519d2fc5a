/*
 * Stores heart-rate points for a graph, returns them oldest first by time, and trims points older
 * than a cutoff.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mitabex.healthguard.repositories.room.entity.HeartRateGraphEntity

@Dao
interface HeartRateGraphDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(obj: HeartRateGraphEntity)

	@Query("SELECT * FROM HeartRateGraphEntity ORDER BY time ASC")
	fun getAll(): List<HeartRateGraphEntity>

	/**
	 * EXISTS yields 1 if the table has any row and 0 if it is empty.
	 */
	@Query("SELECT EXISTS(SELECT * FROM HeartRateGraphEntity)")
	fun count(): Int

	/**
	 * The cutoff is strict: for time = 5000, a point at time 5000 is kept and a point at 4999 is
	 * deleted.
	 */
	@Query("DELETE FROM HeartRateGraphEntity WHERE time < :time")
	fun removeOldData(time: Long)

	@Query("DELETE FROM HeartRateGraphEntity")
	fun deleteAll()
}
