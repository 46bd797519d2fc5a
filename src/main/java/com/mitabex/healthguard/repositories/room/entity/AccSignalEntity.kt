/*
 * Room table storing one String payload per Long primary key.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AccSignalEntity (
    @PrimaryKey val id: Long,
    val data: String
)
