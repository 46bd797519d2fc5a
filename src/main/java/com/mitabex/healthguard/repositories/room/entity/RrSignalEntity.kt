/*
 * Room table holding string data per id, named after the class because no tableName is given.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RrSignalEntity(@PrimaryKey val id: Long, val data: String)
