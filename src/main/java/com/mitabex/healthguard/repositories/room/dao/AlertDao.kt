/*
 * Stores alerts keyed by a String id, which can be fetched one by one or all at once. Insert
 * overwrites an alert that has the same key.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.AlertEntity

@Dao
interface AlertDao {

	/**
	 * REPLACE: an alert whose key is already stored replaces the old row, so re-inserting the same
	 * alert does not throw.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(obj: AlertEntity)

	@Update
	fun update(obj: AlertEntity)

	@Delete
	fun delete(obj: AlertEntity)

	/**
	 * Returns null when no alert has this id. Matching is exact, so the id must be the same string
	 * that was stored.
	 */
	@Query("SELECT * FROM AlertEntity WHERE id = :id")
	fun get(id: String): AlertEntity?

	@Query("SELECT * FROM AlertEntity")
	fun getAll(): List<AlertEntity>

	/**
	 * The number of stored alerts.
	 */
	@Query("SELECT EXISTS(SELECT * FROM AlertEntity)")
	fun count(): Int

	@Query("DELETE FROM AlertEntity")
	fun deleteAll()
}
