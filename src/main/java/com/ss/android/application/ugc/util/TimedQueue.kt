/*
 * Keeps up to capacity values stamped with their insertion time, ordered by that time, and can
 * print them as dated lines. When an add pushes the size past capacity, the oldest entries are
 * dropped until it fits.
 */
package com.ss.android.application.ugc.util

import com.ss.android.utils.ExceptionReporter
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale
import java.util.TreeSet

class TimedQueue<T>(private val capacity: Int, private val timeoutMillis: Long) {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Ordered only by timestamp, so a value added in the same millisecond as a stored one counts
     * as equal and is not stored.
     */
    private val entries = TreeSet<Pair<Long, T>>(TimestampComparator)

    fun add(o: T) {
        val key = System.currentTimeMillis()
        try {
            entries.add(Pair<Long, T>(key, o))
            while (entries.size > capacity) {
                entries.pollFirst()
            }
        } catch (e: Exception) {
            // Failures are reported rather than thrown to the caller.
            ExceptionReporter.report(IllegalStateException("$e , key is $key value is $o"))
        }
    }

    private object TimestampComparator : Comparator<Pair<Long, *>?> {
        override fun compare(obj1: Pair<Long, *>?, obj2: Pair<Long, *>?): Int {
            if (obj1 == null || obj2 == null) return 0
            val key1 = obj1.first
            val key2 = obj2.first
            return when {
                key1 < key2 -> -1
                key1 == key2 -> 0
                else -> 1
            }
        }
    }

    fun formatEntries(toStringFun: (T) -> String = { "$it" }): String {
        return entries.joinToString(" \n ") {
            "${dateFormat.format(Date(it.first))} ${toStringFun(it.second)}"
        }
    }
}
