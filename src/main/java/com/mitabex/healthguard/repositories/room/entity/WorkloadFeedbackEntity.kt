/*
 * Holds one workload feedback record; the label defaults to the NONE workload type's string and
 * the value to zero.
 */
package com.mitabex.healthguard.repositories.room.entity

import com.mitabex.healthguard.utilities.enums.WorkloadType

data class WorkloadFeedbackEntity(
        val id: Int,
        var sourcePage: String,
        var dateTime: String,
        var workloadLabel: String = WorkloadType.NONE.toString(),
        var workloadValue: Int = 0
)
