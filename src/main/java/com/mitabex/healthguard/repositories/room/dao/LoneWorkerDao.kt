/*
 * Stores lone-worker samples by utcTime. It reads, tests, deletes and averages them over an
 * inclusive range [time1, time2], and trims rows that fall strictly before a cutoff.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mitabex.healthguard.repositories.room.entity.LoneWorkerEntity

@Dao
interface LoneWorkerDao {

	/**
	 * Inserts the whole list in one call. REPLACE makes a sample whose key is already stored
	 * overwrite the old row.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(list: List<LoneWorkerEntity>)

	@Query("SELECT * FROM LoneWorkerEntity WHERE utcTime >= :time1 AND utcTime <= :time2 ORDER BY utcTime ASC")
	fun getPeriodData(time1: Long, time2: Long): List<LoneWorkerEntity>

	@Query("SELECT COUNT(*) FROM LoneWorkerEntity")
	fun getAllCount(): Int

	/**
	 * Returns 1 if any sample lies in the inclusive range, else 0, because EXISTS gives a flag
	 * rather than a count.
	 */
	@Query("SELECT EXISTS(SELECT * FROM LoneWorkerEntity WHERE utcTime >= :time1 AND utcTime <= :time2)")
	fun getPeriodCount(time1: Long, time2: Long): Int

	/**
	 * Strict bound: a sample at exactly time survives, unlike removePeriodData, whose bounds are
	 * inclusive.
	 */
	@Query("DELETE FROM LoneWorkerEntity WHERE utcTime < :time")
	fun removeOldData(time: Long)

	@Query("DELETE FROM LoneWorkerEntity WHERE utcTime >= :time1 AND utcTime <= :time2")
	fun removePeriodData(time1: Long, time2: Long)

	/**
	 * SQL AVG over the samples in range. When no sample falls in the range, the SQL result is NULL
	 * rather than a number.
	 */
	@Query("SELECT AVG(heartRate) from LoneWorkerEntity WHERE utcTime >= :time1 AND utcTime <= :time2")
	fun getPeriodHeartRateAvg(time1: Long, time2: Long): Int

	@Query("SELECT AVG(accYMean) from LoneWorkerEntity WHERE utcTime >= :time1 AND utcTime <= :time2")
	fun getPeriodAccYAvg(time1: Long, time2: Long): Int

	@Query("DELETE FROM LoneWorkerEntity")
	fun deleteAll()
}
