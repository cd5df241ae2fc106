/*
 * Formats byte counts in steps of 1024 with one decimal place.
 */
package com.brironia.utils.format

import java.util.Locale

object FileSizeFormatter {

    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    /** 1023 → "1023 B", 18874368 → "18.0 MB". */
    fun formatSize(bytes: Long): String {
        var size = bytes.toDouble()
        var unit = 0
        // The loop stops at TB, so larger sizes print as thousands of TB.
        while (size >= 1024 && unit < units.size - 1) {
            size /= 1024
            unit++
        }
        // Locale.US keeps the decimal point whatever the app's language, e.g. 1536 gives "1.5 KB".
        return if (unit == 0) "$bytes B" else String.format(Locale.US, "%.1f %s", size, units[unit])
    }
}
