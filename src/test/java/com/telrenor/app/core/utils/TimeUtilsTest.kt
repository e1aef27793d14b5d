/*
 * Checks TimeUtils parsing and the text it formats for conversations, headers, last seen and
 * message times. The JVM default zone is forced to UTC around each test, so parsed local times and
 * calendar days are predictable. The zone in force before is put back afterwards.
 */
package com.telrenor.app.core.utils

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

class TimeUtilsTest {
    /**
     * Captured when the test instance is built, before useUtc changes the zone.
     */
    private val savedZone = TimeZone.getDefault()

    @Before
    fun useUtc() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    /**
     * Gives the parsed time of day as text, such as "10:00" when seconds are zero, or null when
     * parsing fails.
     */
    private fun hhmm(text: String) = TimeUtils.parseToZonedDateTime(text)?.toLocalTime()?.toString()

    @Test
    fun parsesEachAcceptedFormAndRejectsTheRest() {
        assertEquals("10:00", hhmm("2025-01-01T10:00:00Z"))
        // 10:00 at +02:00 is 08:00 UTC.
        assertEquals("08:00", hhmm("2025-01-01T10:00:00+02:00"))
        // No offset: read as UTC.
        assertEquals("10:00", hhmm("2025-01-01 10:00:00"))
        // An offset the ISO parsers reject is dropped by the last parser, so the time is read as UTC.
        assertEquals("10:00", hhmm("2025-01-01T10:00:00.5+0200"))
        assertNull(TimeUtils.parseToZonedDateTime("yesterday"))
        // Blank input is rejected like any other unparseable text.
        assertNull(TimeUtils.parseToZonedDateTime(" "))
    }

    @Test
    fun conversationTimeBucketsByCalendarDay() {
        val now = ZonedDateTime.now()
        // Noon of the day n days back, as an instant string ending in Z, which sits well inside
        // that UTC calendar day.
        fun daysAgo(n: Long) = now.minusDays(n).withHour(12).toInstant().toString()
        assertEquals("Yesterday", TimeUtils.formatConversationTime(daysAgo(1)))
        // Three days back gives the weekday abbreviation and ten days back gives dd/MM/yy, with
        // both expected strings built in Locale.US.
        assertEquals(now.minusDays(3).format(DateTimeFormatter.ofPattern("EEE", Locale.US)), TimeUtils.formatConversationTime(daysAgo(3)))
        assertEquals(now.minusDays(10).format(DateTimeFormatter.ofPattern("dd/MM/yy", Locale.US)), TimeUtils.formatConversationTime(daysAgo(10)))
        assertEquals("Today", TimeUtils.formatDateHeader(now.toInstant().toString()))
        // Unparseable input gives "Offline" rather than null or an exception.
        assertEquals("Offline", TimeUtils.formatLastSeen("not a date"))
        assertEquals("", TimeUtils.formatMessageTime(null))
    }
}
