package com.ss.android.buzz

/**
 * Something that carries an on/off flag.
 */
interface BooleanSource {
    fun isEnabled(): Boolean
}
