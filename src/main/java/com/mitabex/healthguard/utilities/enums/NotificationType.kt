/*
 * Six plain constants without fields; declaration order fixes each constant's ordinal value.
 */
package com.mitabex.healthguard.utilities.enums

enum class NotificationType {
    DEFAULT,
    WORKLOAD,
    LWM_TRIGGER,
    LWM_SEND_SMS,
    LWM_CANCEL,
    WORKLOAD_OTHER
}
