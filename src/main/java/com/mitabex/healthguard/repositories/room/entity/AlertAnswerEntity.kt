/*
 * Room table keyed by a String id, holding the same six text columns that close AlertEntity.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AlertAnswerEntity (
    @PrimaryKey val id: String,

    var inHazardousEnv: String = "",
    var task: String = "",
    var taskName: String = "",
    var recommendationTitle: String = "",
    var recommendationBody: String = "",
    var recommendationIconColor: String = ""
)
