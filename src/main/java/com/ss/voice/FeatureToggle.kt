/*
 * Single-method contract that reports whether a feature is currently switched on.
 */
package com.ss.voice

interface FeatureToggle {
    fun isEnabled():Boolean
}
