/*
 * Three constants, TOOL, VALUE and ALERT, with no fields or methods attached.
 */
package com.mitabex.healthguard.utilities.enums

enum class SourcePage {
    TOOL,
    VALUE,
    ALERT
}
