package com.bytedance.testchooser.utils

import java.util.Locale

/**
 * Texts of the chooser's cells and limit messages: lengths as m:ss, sizes in MB.
 */
object MediaFormatUtils {
    /** A video's length, for example 75000 ms as "1:15". */
    fun formatDuration(durationMs: Long): String {
        val seconds = durationMs / 1000
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    /** An upper bound: part of a second is dropped, so a video of that length is within it. */
    fun formatMaxDuration(durationMs: Long): String = formatDuration(durationMs)

    /** A lower bound: part of a second counts as a whole one, so a shorter video is below it. */
    fun formatMinDuration(durationMs: Long): String = formatDuration((durationMs + 999) / 1000 * 1000)

    /** A size in whole MB, for example 524288000 bytes as "500 MB". */
    fun formatSize(bytes: Long): String = String.format(Locale.US, "%d MB", bytes / (1024 * 1024))
}
