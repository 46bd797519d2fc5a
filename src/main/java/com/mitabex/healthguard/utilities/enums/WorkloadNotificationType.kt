/*
 * Four constants, three ending in _01 plus NONE; no fields or methods.
 */
package com.mitabex.healthguard.utilities.enums

enum class WorkloadNotificationType {
    LOW_01,
    MODERATE_01,
    HIGH_01,
    NONE
}
