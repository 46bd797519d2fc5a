/*
 * Calendar report envelope whose response list is nullable, not merely possibly empty.
 */
package com.mitabex.healthguard.models.response

data class ReportCalendarResponse (
    var message : String,
    var status : String,
    var response : List<ReportCalendarResponseData>?
)
