/*
 * Mutable task entry holding a task, name, title, recommendation text and an icon colour.
 */
package com.mitabex.healthguard.models

import com.mitabex.healthguard.utilities.enums.IconColor

data class TaskModel(
    var task: String,
    var name: String,
    var title: String,
    var recommendation: String,
    var iconColor: IconColor
)
