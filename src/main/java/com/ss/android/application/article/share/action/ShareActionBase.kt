/*
 * Holds the share type ids an action accepts, plus its actionType and label; subclasses call
 * isSupportedAction before handling a type.
 */
package com.ss.android.application.article.share.action

import java.util.HashSet

abstract class ShareActionBase {
    /**
     * Defaults to 1. ArticleShareAction passes this field, not the type it was asked to share, to
     * its batch-action records.
     */
    var actionType: Int = 1
    var label: String = ""

    private val supportedActionIds = HashSet<Int>()

    init {
        // share type ids this action can handle
        supportedActionIds.add(0)
        supportedActionIds.add(27)
        supportedActionIds.add(1)
        supportedActionIds.add(7)
        supportedActionIds.add(3)
        supportedActionIds.add(31)
        supportedActionIds.add(30)
        supportedActionIds.add(5)
        supportedActionIds.add(2)
        supportedActionIds.add(6)
        supportedActionIds.add(8)
        supportedActionIds.add(4)
        supportedActionIds.add(25)
        supportedActionIds.add(24)
        supportedActionIds.add(29)
        supportedActionIds.add(34)
        supportedActionIds.add(26)
    }

    protected fun isSupportedAction(actionId: Int): Boolean {
        return supportedActionIds.contains(actionId)
    }
}
