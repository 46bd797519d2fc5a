/*
 * Contract through which a listener receives workload levels with their type, and complete
 * workload notification models.
 */
package com.mitabex.healthguard.devices.common

import com.mitabex.healthguard.models.WorkloadNotificationModel
import com.mitabex.healthguard.utilities.enums.WorkloadType

interface DataPipelineListener {
    fun workloadReceived(level: Int, type: WorkloadType)
    fun workloadNotificationReceived(workloadNotificationModel: WorkloadNotificationModel)
}
