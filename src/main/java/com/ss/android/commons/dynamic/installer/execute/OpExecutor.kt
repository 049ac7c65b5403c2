/*
 * Pairs an OpHandler with a Deducer and prints both in toString for logs.
 */
package com.ss.android.commons.dynamic.installer.execute

import com.ss.android.commons.dynamic.installer.ops.handler.base.OpHandler

class OpExecutor(val opHandler: OpHandler, val deducer: Deducer) {

    override fun toString(): String {
        return "DFOpExecutor: [opHandler:$opHandler ; deducer:$deducer]"
    }
}
