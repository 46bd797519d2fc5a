/*
 * Room table for alerts keyed by a String id, where every other column has a default value, so a
 * row can start from its id and be filled in later through its var properties.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AlertEntity (
    @PrimaryKey val id: String,

    var dateTime: Long = 0,
    var dateStart: Long = 0,
    var dateEnd: Long = 0,
    var type: String = "",
    var typeText: String = "",
    var title: String = "",
    var body: String = "",
    var imageUrl: String = "",
    var recommendation: String = "",
    var recommendationYes: String = "",
    var recommendationNo: String = "",
    var isSeen: Boolean = false,

    var inHazardousEnv: String = "",
    var task: String = "",
    var taskName: String = "",
    var recommendationTitle: String = "",
    var recommendationBody: String = "",
    var recommendationIconColor: String = ""
)
