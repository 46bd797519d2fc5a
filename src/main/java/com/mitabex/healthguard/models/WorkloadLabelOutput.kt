/*
 * Labels a start-to-end time span with a WorkloadType, a percentage and a peak flag.
 */
package com.mitabex.healthguard.models

import com.mitabex.healthguard.utilities.enums.WorkloadType

data class WorkloadLabelOutput(
    var startTime: Long,
    var endTime: Long,
    var label: WorkloadType,
    var percentage: Double,
    var isPeak: Boolean
)
