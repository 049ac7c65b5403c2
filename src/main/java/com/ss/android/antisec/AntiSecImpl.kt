/*
 * Implements AntiSecHandler with both initialize overloads returning at once and ignoring their
 * arguments.
 */
package com.ss.android.antisec

import android.content.Context

class AntiSecImpl: AntiSecHandler {
    override fun initialize(provider: AntiSecDepend, context: Context) {
    }

    override fun initialize(context: Context, provider: AntiSecDepend) {
    }
}
