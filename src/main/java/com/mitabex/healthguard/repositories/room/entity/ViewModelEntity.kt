/*
 * Persists screen and device-connection state as rows of the Room table "viewModel":
 * view-visibility flags, connection outcome, battery level, heart-rate and workload readings, and
 * lone-worker mode flags.
 */
package com.mitabex.healthguard.repositories.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No field has a default, so every row must supply all of them; id is the primary key.
 */
@Entity(tableName = "viewModel")
data class ViewModelEntity(
        @PrimaryKey
        val id: Int,
        var showProgress: Boolean,
        var showNotConnectionView: Boolean,
        var showConnectingView: Boolean,
        var showScanView: Boolean,
        var connectionSuccess: Boolean,
        var disconnected: Boolean,
        var batteryPercent: Int,
        var heartRate: String,
        var heartRateAvg: Int,
        var workload: String,
        var workloadType: String,
        var showLoneWorkerModeIsOk: Boolean,
        var showLoneWorkerModeCancel: Boolean,
        var loneWorkerModeSendSMS: Boolean
)
