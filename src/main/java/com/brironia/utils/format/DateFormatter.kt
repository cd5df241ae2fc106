/*
 * Parses and prints Joda DateTimes by pattern, reading server text as UTC.
 */
package com.brironia.utils.format

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.util.Date

/**
 * Dates in and out of text. Server times are UTC, and are shown in UTC so the date does not shift.
 */
object DateFormatter {

    /**
     * withZoneUTC makes the text read as UTC and the result carry UTC, so formatting it again
     * keeps the same calendar date.
     */
    fun parse(text: String, pattern: String): DateTime = DateTimeFormat.forPattern(pattern).withZoneUTC().parseDateTime(text)

    /**
     * Prints in whatever zone dateTime carries.
     */
    fun format(dateTime: DateTime, pattern: String): String = dateTime.toString(pattern)

    /** A moment as the crash report writes it, in the device's time zone. */
    fun format(date: Date): String = format(DateTime(date), "yyyy-MM-dd HH:mm:ss.SSS")
}
