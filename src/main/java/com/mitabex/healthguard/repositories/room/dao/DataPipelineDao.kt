package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.DataPipelineEntity

@Dao
interface DataPipelineDao {

	/**
	 * Inserting an existing id throws instead of replacing the row.
	 */
	@Insert(onConflict = OnConflictStrategy.ABORT)
	fun insert(obj: DataPipelineEntity)

	@Update
	fun update(obj: DataPipelineEntity)

	@Delete
	fun delete(obj: DataPipelineEntity)

	/**
	 * Oldest start first, the order in which the backlog is uploaded.
	 */
	@Query("SELECT * FROM DataPipelineEntity ORDER BY id DESC")
	fun getAll(): List<DataPipelineEntity>

	/**
	 * Newest start first, the reverse of getAll.
	 */
	@Query("SELECT * FROM DataPipelineEntity ORDER BY id ASC")
	fun getAllReverse(): List<DataPipelineEntity>

	@Query("DELETE FROM DataPipelineEntity")
	fun deleteAll()
}
