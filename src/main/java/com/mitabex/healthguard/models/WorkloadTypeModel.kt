/*
 * Tags a start-to-end time span and its center value with a WorkloadType.
 */
package com.mitabex.healthguard.models

import com.mitabex.healthguard.utilities.enums.WorkloadType

data class WorkloadTypeModel(
    var startTime: Long,
    var endTime: Long,
    var center: Long,
    var workloadType: WorkloadType
)
