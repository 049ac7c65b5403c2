/*
 * Carries a share result type and its summary to observers of results.
 */
package com.ss.android.application.article.share.action

import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException

class ShareEvent(val type: Int, private val summary: IShareSummary?, exception: ShareException?)
