/*
 * Stores RR-interval rows whose id column serves as their time. Every read, range and delete
 * compares that id against the time arguments, and results come back in ascending id order.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mitabex.healthguard.repositories.room.entity.RrSignalEntity

@Dao
interface RrSignalDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(obj: RrSignalEntity)

	/**
	 * Inclusive upper bound: for time = 2000, the row with id 2000 is returned, together with
	 * every row whose id is lower.
	 */
	@Query("SELECT * FROM RrSignalEntity WHERE id <= :time ORDER BY id ASC")
	fun getBefore(time: Long): List<RrSignalEntity>

	/**
	 * Uses the same inclusive bound as getBefore, so it deletes exactly the rows that
	 * getBefore(time) returns.
	 */
	@Query("DELETE FROM RrSignalEntity WHERE id <= :time")
	fun deleteBefore(time: Long)

	@Query("SELECT * FROM RrSignalEntity ORDER BY id ASC")
	fun getAll(): List<RrSignalEntity>

	@Query("SELECT * FROM RrSignalEntity WHERE id >= :time1 AND id <= :time2 ORDER BY id ASC")
	fun getPeriodData(time1: Long, time2: Long): List<RrSignalEntity>

	/**
	 * COUNT(*) gives the real number of rows, unlike the EXISTS flags in the other DAOs.
	 */
	@Query("SELECT COUNT(*) FROM RrSignalEntity")
	fun count(): Int

	@Query("DELETE FROM RrSignalEntity")
	fun deleteAll()
}
