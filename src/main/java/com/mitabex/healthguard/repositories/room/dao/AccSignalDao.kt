/*
 * Stores accelerometer-signal rows keyed in time by utcTime and reads, deletes or tests them by a
 * lower bound, an upper bound or an inclusive range [time1, time2]. Every list comes back oldest
 * first.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mitabex.healthguard.repositories.room.entity.AccSignalEntity

@Dao
interface AccSignalDao {

	/**
	 * REPLACE: a row whose primary key is already stored overwrites the old row instead of
	 * failing.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(obj: AccSignalEntity)

	@Query("SELECT * FROM AccSignalEntity WHERE utcTime >= :time ORDER BY utcTime ASC")
	fun getData(time: Long): List<AccSignalEntity>

	@Query("SELECT * FROM AccSignalEntity WHERE utcTime >= :time1 AND utcTime <= :time2 ORDER BY utcTime ASC")
	fun getPeriodData(time1: Long, time2: Long): List<AccSignalEntity>

	@Query("SELECT * FROM AccSignalEntity WHERE utcTime <= :time ORDER BY utcTime ASC")
	fun getBefore(time: Long): List<AccSignalEntity>

	/**
	 * The bound is inclusive here but exclusive in removeData. For time = 1000, a row at utcTime
	 * 1000 is deleted by this query and kept by removeData.
	 */
	@Query("DELETE FROM AccSignalEntity WHERE utcTime <= :time")
	fun deleteBefore(time: Long)

	@Query("DELETE FROM AccSignalEntity")
	fun deleteAll()

	/**
	 * The number of rows at or after time.
	 */
	@Query("SELECT EXISTS(SELECT * FROM AccSignalEntity WHERE utcTime >= :time)")
	fun getCount(time: Long): Int

	@Query("SELECT COUNT(*) FROM AccSignalEntity")
	fun getAllCount(): Int

	/**
	 * EXISTS yields 1 when at least one row lies in the inclusive range and 0 otherwise, never a
	 * larger number.
	 */
	@Query("SELECT EXISTS(SELECT * FROM AccSignalEntity WHERE utcTime >= :time1 AND utcTime <= :time2)")
	fun getPeriodCount(time1: Long, time2: Long): Int

	@Query("DELETE FROM AccSignalEntity WHERE utcTime < :time")
	fun removeData(time: Long)

	@Query("DELETE FROM AccSignalEntity WHERE utcTime >= :time1 AND utcTime <= :time2")
	fun removePeriodData(time1: Long, time2: Long)
}
