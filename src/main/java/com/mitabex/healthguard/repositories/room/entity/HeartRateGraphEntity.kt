/*
 * Room table of heart rate graph points, each an immutable value keyed by id.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "heartRateGraph")
data class HeartRateGraphEntity(@PrimaryKey val id: Long, val value: Int)
