/*
 * Flat list of nineteen constants with no fields, so any value tagged by one is carried
 * separately; ordinals follow declaration order.
 */
package com.mitabex.healthguard.utilities.enums

enum class ValueType {
    TEMP,
    SHOW_PROGRESS,
    SHOW_NOT_CONNECTION,
    SHOW_CONNECTION,
    SHOW_SCAN,
    TECH_UNIT,
    CONNECTION_SUCCESS,
    DISCONNECT,
    BATTERY_PERCENT,
    HEART_RATE,
    HEART_RATE_AVG,
    WORKLOAD,
    WORKLOAD_TYPE,
    WORKLOAD_TIMER,
    WORKLOAD_NOTIFICATION_ID,
    LONE_WORKER_MODE_IS_OK,
    LONE_WORKER_MODE_CANCEL,
    LONE_WORKER_MODE_SEND_SMS,
    INVALID_TOKEN
}
