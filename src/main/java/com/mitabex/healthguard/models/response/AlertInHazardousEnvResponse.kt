/*
 * Reply to a hazardous-environment alert, carrying only message and status text.
 */
package com.mitabex.healthguard.models.response

data class AlertInHazardousEnvResponse(
    var message: String,
    var status: String
)
