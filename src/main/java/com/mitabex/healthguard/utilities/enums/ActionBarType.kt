/*
 * Two-value enum, NOTHING or BATTERY, with no fields or methods of its own.
 */
package com.mitabex.healthguard.utilities.enums

enum class ActionBarType {
    NOTHING,
    BATTERY
}
