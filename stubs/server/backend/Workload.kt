/*
 * Part of the stand-in for the app's backend (see BackendServer.kt for the workload formula and the
 * notification rules): reads the uploaded zip, computes the workload points, makes notifications.
 */
package backend

import com.google.gson.JsonObject
import java.io.File
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.zip.ZipInputStream
import kotlin.math.sqrt

/** A device-local time with the offset text the app wrote ("+02:00", "+0200" or "Z"), echoed back as written. */
class Stamp(val local: LocalDateTime, private val offset: String) {
    val ms = local.toInstant(ZoneOffset.of(offset)).toEpochMilli()

    /** "yyyy-MM-dd HH:mm:ss.SSS" plus the offset, or "yyyy-MM-dd HH:mm:ss" without it. */
    fun text(withOffset: Boolean): String = if (withOffset) local.format(FULL) + offset else local.format(LOCAL)

    companion object {
        val FULL: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
        val LOCAL: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        /** The app's "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ". */
        fun parse(text: String) = Stamp(LocalDateTime.parse(text.substring(0, 23)), text.substring(23))
    }
}

class Point(val end: Stamp, val value: Int, val label: String?, val leisure: Boolean)

object Workload {
    /** The zip holds the RR file ("time;hr;(rr1,rr2,rr3,rr4)" lines) and, on sync, the ACC file ("time;x;y;z"). */
    fun read(zip: ByteArray, demographics: Demographics, leisure: Boolean): List<Point> {
        val files = mutableMapOf<String, String>()
        ZipInputStream(zip.inputStream()).use { z -> generateSequence { z.nextEntry }.forEach { files[it.name] = String(z.readBytes()) } }
        val beats = lines(files.filterKeys { "RRSignal" in it }.values, 3)
        val acc = lines(files.filterKeys { "AccSignal" in it }.values, 4)
        val first = beats.firstOrNull()?.first?.ms ?: return emptyList()
        return beats.groupBy { (it.first.ms - first) / 30_000 }.values.filter { it.size >= 10 }
            .map { point(it, acc, demographics, leisure) }
    }

    // The header line and anything unreadable are skipped.
    private fun lines(texts: Collection<String>, fields: Int) = texts.flatMap { it.lines() }.mapNotNull { line ->
        line.split(";").takeIf { it.size == fields }?.let { runCatching { Stamp.parse(it[0]) to it.drop(1) }.getOrNull() }
    }.sortedBy { it.first.ms }

    private fun point(window: List<Pair<Stamp, List<String>>>, acc: List<Pair<Stamp, List<String>>>, d: Demographics, leisure: Boolean): Point {
        val rr = window.flatMap { it.second[1].trim('(', ')').split(",").mapNotNull { v -> v.trim().toIntOrNull() } }.filter { it > 0 }
        val hr = if (rr.isNotEmpty()) 60.0 * 1024 / rr.average() else window.map { it.second[0].trim().toDouble() }.average()
        val end = window.last().first
        val rest = (d.hrRest ?: 65).toDouble()
        val reserve = ((hr - rest) / (208 - 0.7 * (end.local.year - d.birthYear) - rest)).coerceIn(0.0, 1.0)
        val level = 1 + Math.round(9 * reserve).toInt()
        val magnitudes = acc.filter { it.first.ms in window.first().first.ms..end.ms }
            .map { s -> s.second.map { it.trim().toDouble() }.let { (x, y, z) -> sqrt(x * x + y * y + z * z) } }
        val label = if (magnitudes.isEmpty()) null else {
            val mean = magnitudes.average()
            val activity = sqrt(magnitudes.sumOf { (it - mean) * (it - mean) } / magnitudes.size)
            when {
                level <= 3 && activity < 50 -> "RECOVERY"
                activity >= 200 -> "PHYSICAL"
                activity < 50 -> "MENTAL"
                else -> "MIXED"
            }
        }
        return Point(end, level, label, leisure)
    }
}

class Text(val title: String, val body: String, val recommendations: String, val yes: String?, val no: String?, val img_url: String?)

class Task(
    val kind: String, val in_hazardous_env: Boolean, val task: String, val name: String, val title: String,
    val recommendation: String, val recommendation_icon_color: String
)

class Catalogue(val notifications: Map<String, Text>, val tasks: List<Task>)

class Note(val id: String, val kind: String, val at: Stamp, val key: Long, val start: LocalDateTime?, val text: Text) {
    val type get() = kind + "_01"
    var seen = false
    var feedback = JsonObject()
    var perceived: JsonObject? = null

    fun json() = mapOf(
        "title" to text.title, "body" to text.body, "recommendations" to text.recommendations, "type" to type,
        "datetime" to at.text(true), "created_at" to at.text(false), "img_url" to text.img_url,
        "conditional_recommendations" to text.yes?.let { mapOf("in_hazardous_env" to it, "!in_hazardous_env" to text.no) },
        "feedback" to mapOf("feedback_id" to id, "start_at" to start?.format(Stamp.LOCAL), "end_at" to start?.let { at.text(false) },
            "is_seen" to seen) + feedback.entrySet().associate { it.key to it.value }
    )
}

object Notifications {
    val catalogue: Catalogue = BackendServer.gson.fromJson(File("stubs/server/catalogue.json").readText(), Catalogue::class.java)
    private val bands = listOf(Triple("LOW", 1..3, 60), Triple("MODERATE", 4..7, 30), Triple("HIGH", 8..10, 10))

    /** As the app reads a type: "WORKLOAD_TREND_01" -> "WORKLOAD_TREND", "HIGH" -> "HIGH". */
    fun kind(type: String) = type.split("_").let { if (it.size > 1) it.dropLast(1) else it }.joinToString("_")

    fun rules(user: User, reminders: Boolean, smart: Boolean): Note? {
        val points = user.points.filter { !it.leisure }
        val p = points.lastOrNull() ?: return null
        val day = points.filter { it.end.local.toLocalDate() == p.end.local.toLocalDate() }
        fun today(kind: String) = user.notes.any { it.kind == kind && it.at.local.toLocalDate() == p.end.local.toLocalDate() }
        bands.find { p.value in it.second }?.let { (kind, band, minutes) ->
            var i = points.lastIndex
            while (i > 0 && points[i - 1].value in band && points[i].end.ms - points[i - 1].end.ms <= 120_000) i--
            val start = points[i].end.local.minusSeconds(30)
            if (p.end.ms - points[i].end.ms + 30_000 >= minutes * 60_000L && user.notes.none { it.kind == kind && it.start == start })
                return add(user, kind, p.end, start)
        }
        if (smart && day.count { it.value >= 8 } >= 60 && !today("SAFETY_IMPULSE")) return add(user, "SAFETY_IMPULSE", p.end)
        val last = points.filter { it.end.ms > p.end.ms - 30 * 60_000 }.map { it.value }
        val before = points.filter { it.end.ms in p.end.ms - 60 * 60_000 + 1..p.end.ms - 30 * 60_000 }.map { it.value }
        if (smart && last.size >= 40 && before.size >= 40 && last.average() - before.average() >= 2 &&
            user.notes.none { it.kind == "WORKLOAD_TREND" && p.end.ms - it.at.ms < 2 * 3_600_000 }
        ) return add(user, "WORKLOAD_TREND", p.end)
        val since = listOfNotNull(day.first().end.local, user.notes.filter { it.kind == "REMINDER" }.maxOfOrNull { it.at.local },
            user.labels.mapNotNull { runCatching { LocalDateTime.parse(it.get("initiated_at").asString, Stamp.LOCAL) }.getOrNull() }.maxOrNull()).max()
        if (reminders && Duration.between(since, p.end.local) >= Duration.ofHours(2)) return add(user, "REMINDER", p.end)
        if (smart && day.size >= 120 && !today("MICRO_LEARNING")) return add(user, "MICRO_LEARNING", p.end)
        return null
    }

    private fun add(user: User, kind: String, at: Stamp, start: LocalDateTime? = null): Note {
        var key = at.ms
        while (user.notes.any { it.key == key }) key++
        return Note(UUID.randomUUID().toString(), kind, at, key, start, catalogue.notifications.getValue(kind)).also { user.notes.add(it) }
    }
}
