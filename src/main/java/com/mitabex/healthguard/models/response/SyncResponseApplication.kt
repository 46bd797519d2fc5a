package com.mitabex.healthguard.models.response

/**
 * Contains sync response application
 */
data class SyncResponseApplication(
    // notifications
    var notifications: SyncResponseNotification?
)
