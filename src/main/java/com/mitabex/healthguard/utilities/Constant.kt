package com.mitabex.healthguard.utilities

class Constant {

    companion object {
        /**
         * Every API URL is built on this one base. It points at the replacement server of
         * stubs/server, which listens on this machine; it is a setting of the machine, not of the
         * code below.
         */
        private const val baseUrl = "https://localhost:8443/"

        const val userRegisterUrl = baseUrl + "api/register"
        const val userLoginUrl = baseUrl + "api/login"
        const val userActivateUrl = baseUrl + "api/activate"
        const val userForgotPassUrl = baseUrl + "api/password/forgot"
        const val userResendCodeUrl = baseUrl + "api/password/resend"
        const val userResetPassUrl = baseUrl + "api/password/reset"
        // GET reads the profile, POST creates or updates it.
        const val userProfile = baseUrl + "api/profile"
        const val heartRateRestUrl = baseUrl + "api/profile/hr-rest"
        const val sendSmsUrl = baseUrl + "api/sms"
        const val feedback = baseUrl + "api/feedback"

        // No trailing slash: callers append "/<id>/seen", "/<id>/feedback" or "?offset=".
        const val notifications = baseUrl + "api/notifications"
        // Callers append the query string.
        const val tasks = baseUrl + "api/tasks"

        // Prefixes: the date ("yyyy-MM" or "yyyy-MM-dd") is appended as the last path segment.
        const val reportCalendar = baseUrl + "api/reports/calendar/"
        const val reportDaily = baseUrl + "api/reports/daily/"
        const val reportWeekly = baseUrl + "api/reports/weekly/"

        // Data pipeline: "<userId>/<demographicId>/<fileName>" or the feedback id is appended.
        const val syncBaseUrl = baseUrl + "pipeline/sync/"
        const val asyncBaseUrl = baseUrl + "pipeline/async/"
        const val sendFeedbackBaseUrl = baseUrl + "pipeline/feedback/"
        // Sent as header x-api-key on the data pipeline calls, which carry no user token.
        const val dataPipelineXApiKey = "local-pipeline-key"

        // Shown to the user whenever a call fails without a message of the server's own.
        const val serverOopsMessage = "Oops, something went wrong. Please try again later."
    }
}
