/*
 * Constants are lower-case, so name() and toString() return lower-case strings exactly as written.
 */
package com.mitabex.healthguard.utilities.enums

enum class IconColor {
    red,
    yellow,
    green,
    none
}
