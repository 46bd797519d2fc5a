/*
 * Label covering a start-to-end range with a center point; as a plain class, equality compares
 * references.
 */
package com.mitabex.healthguard.models

class LoadLabelModel(
    val start: Long,
    val end: Long,
    val center: Long,
    val label: String
)
