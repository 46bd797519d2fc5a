/*
 * Weekly report envelope carrying a nullable list of weekly report entries.
 */
package com.mitabex.healthguard.models.response

data class ReportWeeklyResponse (
    var message : String,
    var status : String,
    var response : List<ReportWeeklyResponseData>?
)
