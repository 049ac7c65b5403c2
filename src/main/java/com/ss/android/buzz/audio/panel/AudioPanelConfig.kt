/*
 * Carries, as one immutable value, what the audio comments panel depends on: its lifecycle owner
 * and view model, networking and coroutine context, display options and impression tracking.
 */
package com.ss.android.buzz.audio.panel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.common.utility.NetworkClient
import com.ss.android.buzz.audio.widgets.comments.model.AudioCommentIdCache
import com.ss.android.buzz.audio.widgets.comments.model.AudioPanelViewModel
import com.ss.android.buzz.feed.lifecycle.RecycleViewItemStateOwner
import com.ss.android.impression.ImpressionData
import com.ss.android.utils.Logger
import kotlin.coroutines.CoroutineContext

/**
 * Only the ID cache and item-state owner may be null. As a data class, it derives equals, hashCode
 * and copy from every property.
 */
data class AudioPanelConfig(
    val lifecycleOwner: LifecycleOwner,
    val contextJob: CoroutineContext,
    val requestCtx: Logger,
    val networkClient: NetworkClient,
    val context: Context,
    val audioPanelViewModel: AudioPanelViewModel,
    val appearWithAnimation: Boolean,
    val bubbleThemeCode: Int,
    val audioCommentIDCache: AudioCommentIdCache?,
    val recycleViewItemStateOwner: RecycleViewItemStateOwner?,
    val impressionGroup: ImpressionGroup,
    val impressionManager: ImpressionManager<ImpressionData>
)
