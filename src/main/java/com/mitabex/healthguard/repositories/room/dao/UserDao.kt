/*
 * Keeps the signed-in user as the row with id 0. get returns null and the EXISTS check 0 until
 * that row is inserted.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.UserEntity

@Dao
interface UserDao {

	/**
	 * ABORT: inserting while row 0 exists throws, so later changes go through update.
	 */
	@Insert(onConflict = OnConflictStrategy.ABORT)
	fun insert(obj: UserEntity)

	@Update
	fun update(obj: UserEntity)

	@Delete
	fun delete(obj: UserEntity)

	@Query("SELECT * FROM UserEntity WHERE id = 0")
	fun get(): UserEntity?

	@Query("SELECT EXISTS(SELECT * FROM UserEntity WHERE id = 0)")
	fun count(): Int

	@Query("DELETE FROM UserEntity")
	fun deleteAll()
}
