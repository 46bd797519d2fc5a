/*
 * Six states in declared order; ordinals follow it, starting with SCANNING at zero.
 */
package com.mitabex.healthguard.utilities.enums

enum class TechUnitState {
    SCANNING,
    FAILED,
    PROGRESS,
    SUCCESS,
    DISCONNECT,
    END
}
