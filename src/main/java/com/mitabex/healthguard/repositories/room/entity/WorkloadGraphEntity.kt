/*
 * Holds one immutable graph point: id, end time, workload level and type string.
 */
package com.mitabex.healthguard.repositories.room.entity

data class WorkloadGraphEntity(
        val id: Long,
        val endTime: Long,
        val workloadLevel: Int,
        val workloadType: String
)
