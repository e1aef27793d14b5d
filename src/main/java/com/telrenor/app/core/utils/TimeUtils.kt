/*
 * Turns timestamp strings into display text for chat screens. Every formatter first calls
 * parseToZonedDateTime. It then compares the parsed local date with today's date in the device
 * zone and chooses either relative wording or a fixed-pattern date.
 */
package com.telrenor.app.core.utils

import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.TimeZone

object TimeUtils {
    /**
     * Locale.US keeps AM/PM markers and day and month names in English on any device, and these
     * immutable formatters can be shared across threads.
     */
    private val timeFormatter12h = DateTimeFormatter.ofPattern("h:mm a", Locale.US)
    private val dayFormatter = DateTimeFormatter.ofPattern("EEE", Locale.US)
    private val dateFormatter = DateTimeFormatter.ofPattern("dd/MM/yy", Locale.US)
    private val headerDateFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)
    private val shortDateFormatter = DateTimeFormatter.ofPattern("dd MMM", Locale.US)

    /**
     * Tries four parsers in order and returns the first success, converted to the device zone.
     * Null or blank input, or failure of all four parsers, gives null.
     */
    fun parseToZonedDateTime(dateString: String?): ZonedDateTime? {
        if (dateString.isNullOrBlank()) return null
        val trimmed = dateString.trim()
        return try {
            // Strategy 1: ISO-8601 instant
            Instant.parse(trimmed).atZone(ZoneId.systemDefault())
        } catch (e1: Exception) {
            try {
                // Strategy 2: OffsetDateTime string
                OffsetDateTime.parse(trimmed).atZoneSameInstant(ZoneId.systemDefault())
            } catch (e2: Exception) {
                try {
                    // Space-separated date and time without offset, read as UTC
                    val isoString = trimmed.replace(" ", "T")
                    LocalDateTime.parse(isoString).atZone(ZoneId.of("UTC")).withZoneSameInstant(ZoneId.systemDefault())
                } catch (e3: Exception) {
                    try {
                        // A new SimpleDateFormat is built on each call because the class is not
                        // thread-safe. Cutting at the first dot removes fractional seconds, which
                        // this pattern cannot read.
                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                        sdf.timeZone = TimeZone.getTimeZone("UTC")
                        val cleanString = trimmed.substringBefore('.') // drop fractional seconds
                        sdf.parse(cleanString)?.toInstant()?.atZone(ZoneId.systemDefault())
                    } catch (e4: Exception) {
                        null
                    }
                }
            }
        }
    }

    fun formatMessageTime(isoString: String?): String {
        val zdt = parseToZonedDateTime(isoString) ?: return ""
        return zdt.format(timeFormatter12h)
    }

    fun formatConversationTime(isoString: String?): String {
        val zdt = parseToZonedDateTime(isoString) ?: return ""
        val now = ZonedDateTime.now(ZoneId.systemDefault())

        val date = zdt.toLocalDate()
        val nowDate = now.toLocalDate()

        return when {
            date == nowDate -> zdt.format(timeFormatter12h)
            date == nowDate.minusDays(1) -> "Yesterday"
            // This branch only matches 2 to 6 days back, because 0 and 1 are caught above. For
            // example, a Monday message viewed on Wednesday gives 2 and prints "Mon". Future dates
            // give a negative count and fall through to dd/MM/yy.
            ChronoUnit.DAYS.between(date, nowDate) in 1..6 -> zdt.format(dayFormatter)
            else -> date.format(dateFormatter)
        }
    }

    fun formatDateHeader(isoString: String?): String {
        val zdt = parseToZonedDateTime(isoString) ?: return ""
        val now = ZonedDateTime.now(ZoneId.systemDefault())

        val date = zdt.toLocalDate()
        val nowDate = now.toLocalDate()

        return when {
            date == nowDate -> "Today"
            date == nowDate.minusDays(1) -> "Yesterday"
            else -> date.format(headerDateFormatter)
        }
    }

    fun formatLastSeen(isoString: String?): String {
        // Missing or unparseable input reads as "Offline", and every other branch includes the
        // 12-hour time.
        val zdt = parseToZonedDateTime(isoString) ?: return "Offline"
        val now = ZonedDateTime.now(ZoneId.systemDefault())

        val date = zdt.toLocalDate()
        val nowDate = now.toLocalDate()

        return when {
            date == nowDate -> "last seen today at ${zdt.format(timeFormatter12h)}"
            date == nowDate.minusDays(1) -> "last seen yesterday at ${zdt.format(timeFormatter12h)}"
            else -> "last seen ${date.format(shortDateFormatter)} at ${zdt.format(timeFormatter12h)}"
        }
    }
}
