package com.ss.android.application.article.share.event

import androidx.fragment.app.FragmentManager
import com.ss.android.share.IShareSummary

/**
 * Posted on the EventBus when a share went out: the summary shared and the fragment manager of the
 * page it started from, for what the page shows after a share.
 */
class ShareCompletedEvent(val fragmentManager: FragmentManager, val summary: IShareSummary)
