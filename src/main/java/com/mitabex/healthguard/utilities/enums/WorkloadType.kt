/*
 * Five plain constants, NONE last, carrying no data and no behaviour at all.
 */
package com.mitabex.healthguard.utilities.enums

enum class WorkloadType {
    MENTAL,
    PHYSICAL,
    MIXED,
    RECOVERY,
    NONE
}
