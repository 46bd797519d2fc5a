/*
 * Three constants, VIEW, ERROR and PROGRESS, with no fields or methods attached.
 */
package com.mitabex.healthguard.utilities.enums

enum class ViewState {
    VIEW,
    ERROR,
    PROGRESS
}
