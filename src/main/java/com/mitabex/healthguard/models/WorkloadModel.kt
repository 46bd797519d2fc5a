/*
 * Pairs a workload level and WorkloadType with an end time.
 */
package com.mitabex.healthguard.models

import com.mitabex.healthguard.utilities.enums.WorkloadType

data class WorkloadModel(
    var endTime: Long,
    var workloadLevel: Int,
    var workloadType: WorkloadType
)
