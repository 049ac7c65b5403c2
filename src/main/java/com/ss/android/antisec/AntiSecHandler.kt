/*
 * Declares two initialize overloads that take the same AntiSecDepend and Context in opposite
 * argument orders.
 */
package com.ss.android.antisec

import android.content.Context

interface AntiSecHandler {
    companion object {
        private const val PRIORITY_LOW = 2
        private const val PRIORITY_HIGH = 3
    }

    fun initialize(provider: AntiSecDepend, context: Context)

    fun initialize(context: Context, provider: AntiSecDepend)
}
