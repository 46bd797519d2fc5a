package com.mitabex.healthguard.models.response

/**
 * end is the offset of the next page of notifications.
 */
data class AlertResponseDateSpan(
    var end: String
)
