/*
 * Stands in for the app's backend API, which can't be had here: accounts, profile, notifications,
 * tasks, reports, feedback, SMS and the data-pipeline uploads (E1-E21 of jobs-and-api.md §4).
 * It runs in-process over HTTPS on localhost:8443 with the self-signed key the build makes
 * (target/tls/server.p12, password changeit); start(outbox) and stop() are called by the tests and
 * the app's start. State lives in memory. Mails (activation and reset codes) and SMS go to the
 * outbox folder given to start(), one file each, and are printed.
 *
 * Workload (Workload.kt), per 30-s window of an upload, counted from its first beat:
 *   HR = 60*1024 / mean RR (RR in 1/1024 s; the HR column when no RR), age = year - birth_year,
 *   HRmax = 208 - 0.7*age, rest = hr_rest (65 until E9 sets it),
 *   HRR = clamp((HR - rest) / (HRmax - rest), 0, 1), level = 1 + round(9*HRR), 1..10;
 *   label from the activity a = standard deviation of |acc| (mG) in the window:
 *   level <= 3 and a < 50 -> RECOVERY, a >= 200 -> PHYSICAL, a < 50 -> MENTAL, else MIXED;
 *   no ACC (async uploads) -> no label. A window needs 10 beats.
 * Notification rules, on the user's stored points without leisure-mode, after each upload; at most
 * one new notification per upload, the first rule that fires wins:
 *   1. LOW (1-3) / MODERATE (4-7) / HIGH (8-10) episode: the newest points stay in one band, no gap
 *      over 2 min, for 60 / 30 / 10 min; once per episode, start_at/end_at = the episode.
 *   2. SAFETY_IMPULSE: 30 min at level 8-10 on that day; once a day.
 *   3. WORKLOAD_TREND: the mean level of the last 30 min (40+ points) is 2 above the 30 min before;
 *      at most every 2 h.
 *   4. REMINDER: 2 h of data since the day's first point, the last reminder or the last E17 label.
 *   5. MICRO_LEARNING: one hour of data on that day; once a day.
 *   Rules 2, 3, 5 need Smart-Notifications-Enabled: 1, rule 4 Reminders-Enabled: 1 (E20 sends
 *   neither). Texts and tasks: catalogue.json.
 */
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class Demographics(
    val id: Int, var firstName: String, var lastName: String, var sex: String,
    var birthYear: Int, var height: Int, var weight: Int, var hrRest: Int? = null
)

class User(val id: String, val email: String, var passwordHash: String, var tempCode: String?) {
    var resetCode: String? = null
    var resetExpiry = 0L
    var lastMail = 0L
    var demographics: Demographics? = null
    val points = mutableListOf<Point>()
    val notes = mutableListOf<Note>()
    val labels = mutableListOf<JsonObject>()
}

class Reply(val code: Int, val body: Any)

object BackendServer {
    const val PORT = 8443
    /** The value the app's Constant.dataPipelineXApiKey sends as x-api-key on E19-E21. */
    const val API_KEY = "local-pipeline-key"

    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private var server: HttpsServer? = null
    private var executor: ExecutorService? = null
    private lateinit var outbox: File
    private var outboxCount = 0
    private val users = mutableMapOf<String, User>()
    private val tokens = mutableMapOf<String, User>()
    private var demographicsCount = 0

    @Synchronized
    fun start(outbox: File, keyStore: File = File("target/tls/server.p12")) {
        if (server != null) return
        this.outbox = outbox.apply { mkdirs() }
        users.clear(); tokens.clear(); outboxCount = 0; demographicsCount = 0
        val password = "changeit".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { FileInputStream(keyStore).use { load(it, password) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
        val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        executor = Executors.newFixedThreadPool(4)
        server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            setExecutor(executor)
            createContext("/") { handle(it) }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdown()
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val text = ex.requestBody.readBytes()
            synchronized(this) { route(ex, text) }
        } catch (e: Exception) {
            e.printStackTrace()
            reply(500, "SERVER_ERROR")
        }
        val bytes = reply.body as? ByteArray ?: gson.toJson(reply.body).toByteArray()
        ex.responseHeaders.add("Content-Type", if (reply.body is ByteArray) "image/png" else "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun reply(code: Int, message: String, response: Any? = null) =
        Reply(code, mapOf("message" to message, "status" to if (code < 300) "success" else "error", "response" to response))

    // Paths under https://localhost:8443/ (Constant): api/register E1, api/login E2, api/activate E3,
    // api/password/resend E4, api/password/forgot E5, api/password/reset E6, api/profile E7 GET / E8 POST,
    // api/profile/hr-rest E9, api/notifications E10 (+ /<id>/seen E11, /<id>/feedback E12), api/tasks E13,
    // api/reports/calendar/ E14, api/reports/daily/ E15, api/reports/weekly/ E16, api/feedback E17, api/sms E18,
    // pipeline/sync/ E19, pipeline/async/ E20, pipeline/feedback/ E21 (these three with x-api-key API_KEY);
    // images/<kind>.png, the pictures of the smart notifications (img_url).
    private fun route(ex: HttpExchange, bytes: ByteArray): Reply {
        val path = ex.requestURI.rawPath.trim('/').split("/").map { URLDecoder.decode(it, "UTF-8") }
        val query = (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val method = ex.requestMethod
        val body = runCatching { JsonParser.parseString(String(bytes)).asJsonObject }.getOrElse { JsonObject() }
        if (method == "GET" && path.size == 2 && path[0] == "images") return image(path[1])
        if (path[0] == "pipeline") {
            if (ex.requestHeaders.getFirst("x-api-key") != API_KEY) return reply(403, "FORBIDDEN")
            return when {
                method == "POST" && path.size == 5 && path[1] == "sync" -> upload(path, bytes, true, ex) // E19
                method == "PUT" && path.size == 5 && path[1] == "async" -> upload(path, bytes, false, ex) // E20
                method == "PATCH" && path.size == 3 && path[1] == "feedback" -> perceivedFeedback(path[2], body) // E21
                else -> reply(404, "NOT_FOUND")
            }
        }
        if (path[0] != "api" || path.size < 2) return reply(404, "NOT_FOUND")
        when ("$method ${path.drop(1).joinToString("/")}") {
            "POST register" -> return register(body) // E1
            "POST login" -> return login(body) // E2
            "POST activate" -> return activate(body) // E3
            "POST password/resend" -> return resendCode(body) // E4
            "POST password/forgot" -> return forgotPassword(body) // E5
            "POST password/reset" -> return resetPassword(body) // E6
        }
        val user = tokens[ex.requestHeaders.getFirst("Authorization") ?: ""] ?: return reply(400, "INVALID_TOKEN")
        val rest = path.drop(1)
        return when {
            method == "GET" && rest == listOf("profile") -> user.demographics?.let { reply(200, "OK", demographicsJson(user)) }
                ?: reply(404, "USER_NOT_FOUND") // E7
            method == "POST" && rest == listOf("profile") -> saveProfile(user, body) // E8
            method == "POST" && rest == listOf("profile", "hr-rest") -> saveHrRest(user, body) // E9
            method == "GET" && rest == listOf("notifications") -> reply(200, "OK", notificationPage(user, query["offset"])) // E10
            method == "POST" && rest.size == 3 && rest[0] == "notifications" && rest[2] == "seen" -> // E11
                user.notes.find { it.id == rest[1] }?.let { it.seen = true; reply(200, "OK") } ?: reply(404, "NOT_FOUND")
            method == "POST" && rest.size == 3 && rest[0] == "notifications" && rest[2] == "feedback" -> // E12
                user.notes.find { it.id == rest[1] }?.let { it.feedback = body; reply(200, "OK") } ?: reply(404, "NOT_FOUND")
            method == "GET" && rest == listOf("tasks") -> reply(200, "OK", tasks(query["in_hazardous_env"] == "1", query["notification_type"] ?: "")) // E13
            method == "GET" && rest.size == 3 && rest[0] == "reports" -> when (rest[1]) {
                "calendar" -> reply(200, "OK", calendarReport(user, rest[2])) // E14
                "daily" -> reply(200, "OK", mapOf("workload_signal" to dailyReport(user, LocalDate.parse(rest[2])))) // E15
                "weekly" -> reply(200, "OK", weeklyReport(user, LocalDate.parse(rest[2]))) // E16
                else -> reply(404, "NOT_FOUND")
            }
            method == "POST" && rest == listOf("feedback") -> { user.labels.add(body); reply(201, "OK") } // E17
            method == "POST" && rest == listOf("sms") -> sendSms(user, body) // E18
            else -> reply(404, "NOT_FOUND")
        }
    }

    // Accounts
    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim() ?: ""

    private fun errors(vararg fields: Pair<String, String?>) = fields.filter { it.second != null }.toMap().ifEmpty { null }

    private fun required(value: String, field: String) = if (value.isEmpty()) "The $field field is required." else null

    private fun emailError(email: String) = required(email, "email")
        ?: if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) "The email must be a valid email address." else null

    private fun passwordError(password: String, field: String) = required(password, field)
        ?: if (password.length < 8) "The $field must be at least 8 characters." else null

    private fun hash(user: String, password: String) =
        MessageDigest.getInstance("SHA-256").digest("$user:$password".toByteArray()).joinToString("") { "%02x".format(it) }

    private fun newCode() = (100000 + random.nextInt(900000)).toString()

    private fun find(body: JsonObject, password: Boolean): User? =
        users[body.str("email").lowercase()]?.takeIf { !password || it.passwordHash == hash(it.id, body.str("password")) }

    private fun mail(user: User, subject: String, text: String) {
        user.lastMail = System.currentTimeMillis()
        write("mail", user.email, "Subject: $subject\n\n$text")
    }

    private fun write(kind: String, to: String, text: String) {
        val file = File(outbox, "%03d-%s.txt".format(++outboxCount, kind))
        file.writeText("To: $to\n$text\n")
        println("[outbox ${file.name}] To: $to\n$text")
    }

    private fun register(body: JsonObject): Reply {
        val email = body.str("email").lowercase()
        val password = body.str("password")
        errors("email" to (emailError(email) ?: if (email in users) "The email has already been taken." else null),
            "password" to passwordError(password, "password"))?.let { return reply(422, "VALIDATION_ERROR", it) }
        val user = User(UUID.randomUUID().toString(), email, "", newCode())
        user.passwordHash = hash(user.id, password)
        users[email] = user
        mail(user, "Activate your account", "Your activation code (temp_code): ${user.tempCode}")
        return reply(201, "USER_REGISTERED")
    }

    private fun signedIn(user: User): Reply {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user
        return reply(200, "OK", mapOf("token" to token, "demographics" to user.demographics?.let { demographicsJson(user) }))
    }

    private fun login(body: JsonObject): Reply {
        errors("email" to required(body.str("email"), "email"), "password" to required(body.str("password"), "password"))
            ?.let { return reply(422, "VALIDATION_ERROR", it) }
        val user = find(body, true) ?: return reply(404, "INVALID_CREDENTIALS")
        return if (user.tempCode != null) reply(400, "ACCOUNT_INACTIVE") else signedIn(user)
    }

    private fun activate(body: JsonObject): Reply {
        errors("email" to required(body.str("email"), "email"), "password" to required(body.str("password"), "password"),
            "temp_code" to required(body.str("temp_code"), "temp code"))?.let { return reply(422, "VALIDATION_ERROR", it) }
        val user = find(body, true) ?: return reply(404, "INVALID_CREDENTIALS")
        if (user.tempCode != null && user.tempCode != body.str("temp_code")) return reply(404, "INVALID_CREDENTIALS")
        user.tempCode = null
        return signedIn(user)
    }

    private fun sendResetCode(user: User) {
        if (user.resetCode == null || user.resetExpiry < System.currentTimeMillis()) user.resetCode = newCode()
        user.resetExpiry = System.currentTimeMillis() + 60 * 60_000L
        mail(user, "Reset your password", "Your password reset code (pw_reset_code): ${user.resetCode}\nIt is valid for one hour.")
    }

    private fun forgotPassword(body: JsonObject): Reply {
        emailError(body.str("email"))?.let { return reply(422, "VALIDATION_ERROR", mapOf("email" to it)) }
        val user = find(body, false) ?: return reply(404, "USER_NOT_FOUND")
        if (user.tempCode != null) return reply(401, "ACCOUNT_INACTIVE")
        if (user.resetCode != null && user.resetExpiry > System.currentTimeMillis()) return reply(200, "PWD_RESET_EMAIL_ALREADY_SENT")
        sendResetCode(user)
        return reply(201, "PWD_RESET_EMAIL_SENT")
    }

    private fun resendCode(body: JsonObject): Reply {
        val user = find(body, false)?.takeIf { it.tempCode == null } ?: return reply(400, "NOT_SENT")
        if (System.currentTimeMillis() - user.lastMail < 60_000) return reply(429, "NOT_SENT")
        sendResetCode(user)
        return reply(201, "PWD_RESET_EMAIL_SENT")
    }

    private fun resetPassword(body: JsonObject): Reply {
        val password = body.str("new_password")
        errors("email" to emailError(body.str("email")), "new_password" to passwordError(password, "new password"),
            "pw_reset_code" to required(body.str("pw_reset_code"), "reset code"))?.let { return reply(422, "VALIDATION_ERROR", it) }
        val user = find(body, false) ?: return reply(404, "USER_NOT_FOUND")
        if (user.tempCode != null) return reply(401, "ACCOUNT_INACTIVE")
        if (user.resetCode == null || user.resetCode != body.str("pw_reset_code")) return reply(401, "CODE_MISMATCH")
        if (user.resetExpiry < System.currentTimeMillis()) return reply(401, "PWD_RESET_CODE_EXP")
        user.passwordHash = hash(user.id, password)
        user.resetCode = null
        return reply(201, "PWD_RESET_SUCCESS")
    }

    // Profile
    private fun demographicsJson(user: User) = user.demographics!!.run {
        mapOf("id" to id, "user_id" to user.id, "height" to height, "weight" to weight, "hr_rest" to hrRest,
            "user" to mapOf("email" to user.email, "first_name" to firstName, "last_name" to lastName, "sex" to sex, "birth_year" to birthYear))
    }

    private fun saveProfile(user: User, body: JsonObject): Reply {
        val year = body.str("birth_year").toIntOrNull()
        errors("first_name" to required(body.str("first_name"), "first name"), "last_name" to required(body.str("last_name"), "last name"),
            "sex" to if (body.str("sex") !in listOf("m", "f")) "The selected sex is invalid." else null,
            "birth_year" to if (year == null || year !in 1900..LocalDate.now().year) "The birth year must be a valid year." else null)
            ?.let { return reply(422, "VALIDATION_ERROR", it) }
        val height = body.str("height").toIntOrNull() ?: 0
        val weight = body.str("weight").toIntOrNull() ?: 0
        user.demographics?.apply {
            firstName = body.str("first_name"); lastName = body.str("last_name"); sex = body.str("sex")
            birthYear = year!!; this.height = height; this.weight = weight
        } ?: run {
            user.demographics = Demographics(++demographicsCount, body.str("first_name"), body.str("last_name"), body.str("sex"), year!!, height, weight)
        }
        return reply(201, "PROFILE_SAVED", demographicsJson(user))
    }

    private fun saveHrRest(user: User, body: JsonObject): Reply {
        val demographics = user.demographics ?: return reply(404, "USER_NOT_FOUND")
        demographics.hrRest = body.str("hr_rest").toIntOrNull() ?: return reply(422, "VALIDATION_ERROR", mapOf("hr_rest" to "The hr rest must be a number."))
        return reply(201, "HR_REST_SAVED", demographicsJson(user))
    }

    private fun sendSms(user: User, body: JsonObject): Reply {
        val message = body.str("message")
            .replace(":first_name", user.demographics?.firstName ?: "").replace(":last_name", user.demographics?.lastName ?: "")
        val numbers = body.getAsJsonArray("phone_numbers")?.map { it.asString } ?: emptyList()
        write("sms", numbers.joinToString(", "), message)
        return reply(200, "SMS_SENT")
    }

    // Uploads
    private fun upload(path: List<String>, zip: ByteArray, sync: Boolean, ex: HttpExchange): Reply {
        val user = users.values.find { it.id == path[2] && it.demographics?.id?.toString() == path[3] } ?: return reply(404, "USER_NOT_FOUND")
        val headers = ex.requestHeaders
        val points = Workload.read(zip, user.demographics!!, headers.getFirst("leisure-mode") == "1")
        points.filter { p -> user.points.none { it.end.ms == p.end.ms } }.forEach { user.points.add(it) }
        user.points.sortBy { it.end.ms }
        val note = Notifications.rules(user, headers.getFirst("Reminders-Enabled") == "1", headers.getFirst("Smart-Notifications-Enabled") == "1")
        if (!sync) return reply(200, "OK")
        val last = points.lastOrNull()
        val response = mutableMapOf<String, Any>()
        if (last != null) {
            response["datetime_end"] = last.end.text(true)
            response["workload"] = mapOf("label" to last.label, "value" to last.value)
        }
        if (note != null) response["application"] = mapOf("notifications" to
            mapOf("type" to note.type, "feedback_id" to note.id, "title" to note.text.title, "body" to note.text.body))
        return Reply(200, mapOf("message" to "OK", "status" to 200, "response" to response))
    }

    private fun perceivedFeedback(id: String, body: JsonObject): Reply {
        val note = users.values.flatMap { it.notes }.find { it.id == id } ?: return reply(404, "NOT_FOUND")
        note.perceived = body
        return reply(200, "OK")
    }

    // Notifications and tasks
    private fun notificationPage(user: User, offset: String?): Map<String, Any> {
        val before = offset?.toLongOrNull() ?: Long.MAX_VALUE
        val page = user.notes.filter { it.key < before }.sortedByDescending { it.key }.take(10)
        return mapOf("notifications" to page.map { it.json() },
            "date_span" to mapOf("start" to (page.firstOrNull()?.key?.toString() ?: offset ?: ""), "end" to (page.lastOrNull()?.key?.toString() ?: offset ?: "")))
    }

    private fun tasks(hazardous: Boolean, type: String) = Notifications.catalogue.tasks
        .filter { it.kind == Notifications.kind(type) && it.in_hazardous_env == hazardous }
        .map { mapOf("task" to it.task, "name" to it.name, "title" to it.title, "recommendation" to it.recommendation,
            "recommendation_icon_color" to it.recommendation_icon_color) }

    /** A plain placeholder picture, one colour per kind of smart notification. */
    private fun image(name: String): Reply {
        val colour = mapOf("workload_trend.png" to 0x1565C0, "safety_impulse.png" to 0xE65100, "micro_learning.png" to 0x2E7D32)[name]
            ?: return reply(404, "NOT_FOUND")
        val picture = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 64) for (y in 0 until 64) setRGB(x, y, colour) }
        return Reply(200, ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray())
    }

    // Reports
    private fun calendarReport(user: User, month: String) = user.points.filter { it.value > 0 && it.end.local.toString().startsWith(month) }
        .groupBy { it.end.local.toLocalDate() }.map { (day, points) ->
            mapOf("record_date" to day.toString(), "avg_workload_risk" to "%.1f".format(Locale.ROOT, points.map { it.value }.average()))
        }

    private fun dailyReport(user: User, day: LocalDate) = user.points.filter { it.end.local.toLocalDate() == day }
        .map { mapOf("t" to it.end.local.format(DateTimeFormatter.ofPattern("HH:mm:ss")), "l" to it.label, "v" to it.value) }

    private fun weeklyReport(user: User, firstDay: LocalDate) = (0L..6L).map { firstDay.plusDays(it) }.mapNotNull { day ->
        val values = user.points.filter { it.value > 0 && it.end.local.toLocalDate() == day }.map { it.value }
        if (values.isEmpty()) null else mapOf("record_date" to day.toString(),
            "pct_in_low_workload" to share(values, 1..3), "pct_in_mid_workload" to share(values, 4..7),
            "pct_in_high_workload" to share(values, 8..10), "avg_workload_risk" to "%.2f".format(Locale.ROOT, values.average()))
    }

    private fun share(values: List<Int>, band: IntRange) = "%.2f".format(Locale.ROOT, values.count { it in band }.toDouble() / values.size)
}
