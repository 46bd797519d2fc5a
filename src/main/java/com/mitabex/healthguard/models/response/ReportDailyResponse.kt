/*
 * Daily report envelope; the response payload may be null when absent.
 */
package com.mitabex.healthguard.models.response

data class ReportDailyResponse (
    var message : String,
    var status : String,
    var response : ReportDailyResponseData?
)
