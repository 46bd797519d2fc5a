/*
 * Room table holding one mutable heart rate per row, keyed by a supplied id.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "baseline_test_entity")
data class BaselineTestEntity(@PrimaryKey val id: Long, var heartRate: Int)
