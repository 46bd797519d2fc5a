/*
 * Room table pairing a heart rate with an accY reading in each id-keyed row.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lone_worker")
data class LoneWorkerEntity(@PrimaryKey val id: Long, val heartRate: Int, val accY: Int)
