/*
 * Carries what an alert list row needs: id, group, time, type, title, body, seen flag and
 * hazardous-environment state. As a data class, equality and hashCode cover all eight fields.
 */
package com.mitabex.healthguard.models

import com.mitabex.healthguard.utilities.enums.AlertType
import com.mitabex.healthguard.utilities.enums.HazardousEnv

data class AlertListModel(var id: String,
                          var group: String,
                          var dateTime: Long,
                          var type: AlertType,
                          var title: String,
                          var body: String,
                          var isSeen: Boolean,
                          var inHazardousEnv: HazardousEnv)
