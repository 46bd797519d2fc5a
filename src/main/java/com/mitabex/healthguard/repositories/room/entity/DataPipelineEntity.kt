/*
 * Room table mapping a recording window, keyed by its start time, to a zip-name timestamp and the
 * rr and acc file names.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "data_pipeline_master_table")
data class DataPipelineEntity(@PrimaryKey var startTime: Long, var endTime: Long, var zipFileNameTime: Long, var rrFileName: String, var accFileName: String)
