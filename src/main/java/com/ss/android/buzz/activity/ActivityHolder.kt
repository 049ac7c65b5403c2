/*
 * Holds one nullable, mutable ActivityProvider shared across the process; callers must handle
 * null.
 */
package com.ss.android.buzz.activity

object ActivityHolder {
    @JvmField
    var activityProvider:ActivityProvider ?=null
}
