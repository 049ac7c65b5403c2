/*
 * Contract that maps a share summary to a possibly different share summary.
 */
package com.ss.android.application.article.share.core

import com.ss.android.share.IShareSummary

interface ShareSummaryTransformer {

    fun transform(summary: IShareSummary): IShareSummary
}
