/*
 * Declares the Room table "setting": each row, keyed by the integer id, stores boolean flags, a
 * firmware string and notification state, with every field mutable except the key.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only the last five fields have defaults, so callers may omit them; being a data class, rows
 * compare by value and support copy().
 */
@Entity(tableName = "setting")
data class SettingEntity(
    @PrimaryKey
    val id: Int,
    var isLoneWorkerModeEnable: Boolean,
    var isLeisureModeEnable: Boolean,
    var isShowIntroduction: Boolean,
    var isShowLoneWorkerModeInfo: Boolean,
    var isShowConnectionSuccess: Boolean,
    var isLWMDebugEnable: Boolean,
    var deviceFirmware: String,
    var notificationOffset: String = "",
    var isPossibleMoreData :Boolean = true,
    var isReloadNotification :Boolean = true,
    var isNewNotification :Boolean = false,
    var isNotificationLoading :Boolean = false
    )
