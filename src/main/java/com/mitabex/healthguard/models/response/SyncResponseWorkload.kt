package com.mitabex.healthguard.models.response

/**
 * Contains sync response data workload
 */
data class SyncResponseWorkload(
    // label
    var label: String?,
    // value
    var value: Int?
)
