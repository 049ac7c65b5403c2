/*
 * Checks that a TimedQueue with capacity 2 keeps only the last two of three added values. It also
 * checks that formatEntries writes the entries oldest first, each as a timestamp down to the
 * second followed by the mapped value, with " \n " between entries.
 */
package com.ss.android.application.ugc.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TimedQueueTest {
    @Test
    fun theOldestEntriesGoPastTheCapacityAndTheDumpIsInAddOrder() {
        val queue = TimedQueue<String>(2, 1000)
        listOf("a", "b", "c").forEach {
            queue.add(it)
            Thread.sleep(3)
        }
        // "a" was dropped, so the two lines end in B and then C, uppercased by the mapper passed
        // in.
        val lines = queue.formatEntries { it.uppercase() }.split(" \n ")
        assertEquals(2, lines.size)
        assertTrue(lines[0], lines[0].matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d B")))
        assertTrue(lines[1].endsWith(" C"))
    }
}
