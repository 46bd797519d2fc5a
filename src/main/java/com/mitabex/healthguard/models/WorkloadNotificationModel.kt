/*
 * Carries an AlertType, feedback id, title and body for one alert message.
 */
package com.mitabex.healthguard.models

import com.mitabex.healthguard.utilities.enums.AlertType

data class WorkloadNotificationModel(
    var type: AlertType,
    var feedbackId: String,
    var title: String,
    var body: String
)
