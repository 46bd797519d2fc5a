/*
 * Carries one alert's full detail: a time plus start and end times, the type with display text,
 * title, body, an image URL, a recommendation with yes and no texts, its own title, body and icon
 * colour, a seen flag, hazardous-environment state and a task with its name.
 */
package com.mitabex.healthguard.models

import com.mitabex.healthguard.utilities.enums.AlertType
import com.mitabex.healthguard.utilities.enums.HazardousEnv
import com.mitabex.healthguard.utilities.enums.IconColor

/**
 * Equality, hashCode and copy cover all nineteen constructor fields, so changing any var can
 * change the hashCode.
 */
data class AlertModel(var id: String,
                      var dateTime: Long,
                      var dateStart: Long,
                      var dateEnd: Long,
                      var type: AlertType,
                      var typeText: String,
                      var title: String,
                      var body: String,
                      var imageUrl: String,
                      var recommendation: String,
                      var recommendationYes: String,
                      var recommendationNo: String,
                      var isSeen: Boolean,
                      var inHazardousEnv: HazardousEnv,
                      var task: String,
                      var taskName: String,
                      var recommendationTitle: String,
                      var recommendationBody: String,
                      var recommendationIconColor: IconColor)
