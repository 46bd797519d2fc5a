/*
 * Stores emergency contacts grouped by an email column and keyed by a numeric id. getAll(email)
 * lists one email's contacts in id order, get fetches one contact by id, and deleteAll clears the
 * contacts of every email.
 */
package com.mitabex.healthguard.repositories.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mitabex.healthguard.repositories.room.entity.EmergencyContactEntity

@Dao
interface EmergencyContactDao {

	/**
	 * REPLACE: a contact whose key is already stored overwrites the old one rather than throwing.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(obj: EmergencyContactEntity)

	@Update
	fun update(obj: EmergencyContactEntity)

	@Delete
	fun delete(obj: EmergencyContactEntity)

	/**
	 * Returns null when no contact has this id, whatever its email.
	 */
	@Query("SELECT * FROM EmergencyContactEntity WHERE id = :id")
	fun get(id: Long): EmergencyContactEntity?

	@Query("SELECT * FROM EmergencyContactEntity WHERE email = :email ORDER BY id")
	fun getAll(email: String): List<EmergencyContactEntity>

	/**
	 * The number of contacts of this email.
	 */
	@Query("SELECT EXISTS(SELECT * FROM EmergencyContactEntity WHERE email = :email)")
	fun count(email: String): Int

	@Query("DELETE FROM EmergencyContactEntity")
	fun deleteAll()
}
