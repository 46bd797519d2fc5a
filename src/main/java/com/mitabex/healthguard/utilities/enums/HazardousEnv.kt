/*
 * Three constants, YES, NO and NONE, so a third value stands apart from yes/no.
 */
package com.mitabex.healthguard.utilities.enums

enum class HazardousEnv {
    YES,
    NO,
    NONE
}
