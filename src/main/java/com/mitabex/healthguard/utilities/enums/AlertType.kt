/*
 * Plain enum of eight constants ending with NONE, carrying no data or behaviour.
 */
package com.mitabex.healthguard.utilities.enums

enum class AlertType {
    LOW,
    MODERATE,
    HIGH,
    REMINDER,
    WORKLOADTREND,
    SAFETYIMPULSE,
    MICROLEARNING,
    NONE
}
