/*
 * Smooth-scrolls a vertical comment list to a chosen position and tracks which comment bubble has
 * focus. snapToPosition stores the snap mode and calls smoothScrollTo, which records
 * scrollPosition and starts a scroller. That scroller's onTargetFound gets its distance from
 * calculateDistanceToFinalSnap: TO_START aligns the item's top with the padded start, and other
 * modes defer to the base helper. While scrollPosition is set, findSnapView and
 * findTargetSnapPosition use it. Focus changes reach the adapter as string payloads,
 * refreshBubbleAlpha dims the bubbles above the focused one, and clearFocusPosition resets both
 * positions together.
 */
package com.ss.android.buzz.audio.helper

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.master.R
import com.ss.android.buzz.audio.helper.ISnapHelper.SnapMode
import com.ss.android.buzz.audio.widgets.comments.CommentAdapter
import com.ss.android.buzz.audio.widgets.comments.item.bubble.AudioCommentBubbleView
import com.ss.android.buzz.audio.widgets.comments.item.bubble.AudioCommentBubbleViewHolder
import com.ss.android.buzz.audio.widgets.comments.model.AudioBubbleImpressionModel
import com.ss.android.buzz.audio.widgets.comments.model.IdentifiedModel
import kotlin.math.abs
import kotlin.math.min

/**
 * 平滑滚动并吸附到焦点 item 的 SnapHelper
 */
open class CommentFocusSnapHelper(context: Context) : BaseSnapHelper(),
    ISnapHelper {

    companion object {
        private var TAG = "AudioCommentsSnapToFocus"
    }

    /**
     * 获得焦点的下标
     */
    private var focusPosition: Int = RecyclerView.NO_POSITION

    /**
     * 正在吸附的下标
     */
    private var scrollPosition: Int = RecyclerView.NO_POSITION

    /**
     * Supplies the items and the firstPosition/lastPosition bounds; every method that reads items
     * or notifies returns early while this is null.
     */
    private var adapter: CommentAdapter? = null

    /**
     * Created on first use and reused afterwards, even if a different layout manager is passed
     * later.
     */
    private var orientationHelper: OrientationHelper? = null

    /**
     * Set by the last snapToPosition call and read during the scroll, through
     * calculateDistanceToFinalSnap.
     */
    private var snapMode: SnapMode = SnapMode.TO_CENTER

    /**
     * Cubic Bezier curve with control points (0.15, 0.12) and (0, 1), applied to the final snap
     * movement in onTargetFound.
     */
    private val interpolator: Interpolator =
        PathInterpolatorCompat.create(0.15f, 0.12f, 0.0f, 1f)

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        return if (snapMode == SnapMode.TO_START) {
            calculateScrollDistance(layoutManager, targetView)
        } else {
            super.calculateDistanceToFinalSnap(layoutManager, targetView)
        }
    }

    /**
     * Returns {0, dy}. For example, a view whose decorated top is at 120 in a list with top
     * padding 20 gives dy = 100. A layout that cannot scroll vertically gets {0, 0}, so no snap
     * movement happens.
     */
    private fun calculateScrollDistance(
        layoutManager: RecyclerView.LayoutManager,
        view: View
    ): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollVertically()) {
            out[1] = getDistanceToView(view, getOrientationHelper(layoutManager))
        } else {
            out[1] = 0
        }
        return out
    }

    private fun getDistanceToView(view: View, helper: OrientationHelper): Int {
        return helper.getDecoratedStart(view) - helper.startAfterPadding
    }

    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        // The also block runs only when a new helper is created, which stores it in the field.
        return orientationHelper ?: let {
            OrientationHelper.createVerticalHelper(layoutManager)
        }.also {
            orientationHelper = it
        }
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Uses the view at scrollPosition when it is attached; otherwise, or while scrollPosition
        // is NO_POSITION, falls back to the base helper.
        return findFocusedView() ?: super.findSnapView(layoutManager)
    }

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        // Once smoothScrollTo has set scrollPosition, a fling snaps back to that item instead of a
        // velocity-based target, until clearFocusPosition resets it.
        return if (scrollPosition != RecyclerView.NO_POSITION) {
            scrollPosition
        } else {
            super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        }
    }

    /**
     * 找到吸附的 view
     */
    private fun findFocusedView(): View? {
        val position: Int = scrollPosition
        val layoutManager = this.recyclerView?.layoutManager
        return layoutManager?.findViewByPosition(position)
    }

    override fun getFocusPosition(): Int = focusPosition

    /**
     * 获得焦点 model
     */
    fun getFocusedModel(): IdentifiedModel? {
        val position: Int = getFocusPosition()
        val adapter = this.adapter
        // Returns null for NO_POSITION, for out-of-range positions and for items that are not
        // IdentifiedModel.
        if (adapter == null || position < 0 || position >= adapter.itemCount) return null
        return adapter.items[position] as? IdentifiedModel
    }

    /**
     * 吸附
     * TO_START，对齐到顶部
     * TO_CENTER，对齐到中心
     */
    open fun snapToPosition(snapMode: SnapMode, position: Int, smooth: Boolean) {
        val adapter = this.adapter ?: return
        if (!isPositionInRange(position, adapter)) return

        // Must be stored before the scroll starts, because onTargetFound reads it later.
        this.snapMode = snapMode
        smoothScrollTo(position)
    }

    private fun smoothScrollTo(position: Int) {
        val recyclerView = this.recyclerView ?: return
        val adapter = this.adapter ?: return

        val layoutManager = recyclerView.layoutManager ?: return
        if (position <= RecyclerView.NO_POSITION || position > adapter.lastPosition) return
        val scroller = createSnapScroller(layoutManager) ?: return
        scroller.targetPosition = position
        // Recorded before the scroll starts, so that findSnapView and findTargetSnapPosition point
        // at this item during and after the scroll.
        scrollPosition = position
        layoutManager.startSmoothScroll(scroller)
    }

    /**
     * 是否在范围内
     */
    private fun isPositionInRange(position: Int, adapter: CommentAdapter): Boolean {
        val firstPosition = adapter.firstPosition
        val lastPosition = adapter.lastPosition
        // Inclusive on both ends.
        return position <= lastPosition && position >= firstPosition
    }

    /**
     * 设置获得焦点的bubble
     */
    fun updateFocus(position: Int, smooth: Boolean) {
        val adapter = this.adapter ?: return
        if (!isPositionInRange(position, adapter)) return

        // Re-selecting the focused position neither re-notifies the adapter nor refreshes alpha.
        if (this.focusPosition == position) return

        // 重置旧的
        setItemFocused(false, this.focusPosition, smooth)
        setItemFocused(true, position, smooth)
        this.focusPosition = position

        refreshBubbleAlpha("updateFocus")
    }

    /**
     * 焦点之前的 bubble 半透明，其余不透明
     */
    private fun refreshBubbleAlpha(action: String) {
        val recyclerView = this.recyclerView ?: return
        val adapter = this.adapter ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        if (lastVisibleItem < 0 || firstVisibleItem < 0) return

        // Covers one item past each visible edge, clamped to the list. For example, visible 3..7
        // with lastPosition 7 loops over 2..7.
        val startIndex = if (firstVisibleItem >= 1) firstVisibleItem - 1 else firstVisibleItem
        val endIndex =
            if (lastVisibleItem + 1 <= adapter.lastPosition) {
                lastVisibleItem + 1
            } else {
                lastVisibleItem
            }

        for (i in startIndex..endIndex) {
            val itemView = layoutManager.findViewByPosition(i) ?: continue
            // With focus cleared to NO_POSITION, no index is below it, so every bubble becomes
            // opaque.
            if (i < getFocusPosition()) {
                val bubbleView = itemView.findViewById<AudioCommentBubbleView>(R.id.audio_bubble)
                bubbleView?.alpha = 0.5f
            } else {
                val bubbleView = itemView.findViewById<AudioCommentBubbleView>(R.id.audio_bubble)
                bubbleView?.alpha = 1f
            }
        }
    }

    /**
     * 获得焦点的
     * smooth auto扫描
     * smooth !auto click
     */
    private fun setItemFocused(focused: Boolean, position: Int, smooth: Boolean) {
        val adapter = this.adapter ?: return
        if (position < 0) return
        if (position < adapter.firstPosition || position > adapter.lastPosition) return
        (adapter.items[position] as? AudioBubbleImpressionModel)?.bubbleBean?.setFocus(focused)
        // A smooth focus gives "auto_focus", a non-smooth focus gives "click_focus", and
        // unfocusing always gives "un_focus", whatever smooth is.
        val payloads =
            if (smooth && focused) "auto_focus" else if (focused) "click_focus" else "un_focus"
        // Passing a payload makes the adapter rebind the holder with that payload rather than
        // doing a full rebind.
        adapter.notifyItemChanged(position, payloads)
    }

    /**
     * 获得焦点的通知暂停
     */
    fun notifyStop(position: Int) {
        val adapter = this.adapter ?: return
        if (position < 0) return
        if (position < adapter.firstPosition || position > adapter.lastPosition) return
        // Uses the same bounds checks as notifyPlay; only the payload string differs.
        adapter.notifyItemChanged(position, "stop")
    }

    /**
     * 获得焦点的通知播放
     */
    fun notifyPlay(position: Int) {
        val adapter = this.adapter ?: return
        if (position < 0) return
        if (position < adapter.firstPosition || position > adapter.lastPosition) return
        adapter.notifyItemChanged(position, "play")
    }

    /**
     * 清除已获得焦点的
     */
    open fun clearSnapFocus() {
        val position: Int = getFocusPosition()
        // Unfocuses the current item (a no-op if none), then resets both positions and refreshes
        // alpha.
        setItemFocused(false, position, smooth = false)
        clearFocusPosition("clearSnapFocus")
    }

    open fun onDetachFocus() {
        val recyclerView = this.recyclerView ?: return
        val adapter = this.adapter ?: return
        val position: Int = getFocusPosition()
        // A stale or missing focus is simply cleared.
        if (position < 0 || position >= adapter.items.size) {
            clearFocusPosition("onDetachFromWindow_1")
            return
        }
        // When no holder is attached at the focused position, nothing is changed and both
        // positions are kept.
        val viewHolder: RecyclerView.ViewHolder? = recyclerView.findViewHolderForAdapterPosition(position)
        if (viewHolder != null) {
            // Returns without clearing if the item is not an AudioBubbleImpressionModel.
            val model = adapter.items[position] as? AudioBubbleImpressionModel ?: return
            model.bubbleBean?.setFocus(false)
            (viewHolder as? AudioCommentBubbleViewHolder)?.bindDataWithPayloads(
                model,
                listOf("un_focus")
            )
            snapToPosition(SnapMode.TO_CENTER, position, false)
            // Runs after the snap has started, so it also resets the scrollPosition that
            // smoothScrollTo just set, and later flings fall back to the base target.
            clearFocusPosition("onDetachFromWindow_2")
        }
    }

    private fun clearFocusPosition(tag: String) {
        this.focusPosition = RecyclerView.NO_POSITION
        this.scrollPosition = RecyclerView.NO_POSITION
        refreshBubbleAlpha("clearPosition_$tag")
    }

    protected override fun createSnapScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        val recyclerView = this.recyclerView ?: return null
        return object : LinearSmoothScroller(recyclerView.context) {
            override fun onTargetFound(
                targetView: View,
                state: RecyclerView.State,
                action: RecyclerView.SmoothScroller.Action
            ) {
                // Uses the current snapMode, so the same scroller serves both TO_START and the
                // base alignment; only the vertical component is applied.
                val rect = calculateDistanceToFinalSnap(layoutManager, targetView) ?: IntArray(2)
                // LinearSmoothScroller derives the deceleration time from the capped scrolling
                // time divided by 0.3356, so it stays below roughly 1192 ms.
                val time = calculateTimeForDeceleration(abs(rect[1]))
                // A zero distance gives zero time, and then no update is made.
                if (time > 0) {
                    action.update(0, rect[1], time, interpolator)
                }
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // 900 ms per inch, much slower than the library default of 25. At 450 dpi this is
                // 2 ms per pixel.
                return 900f / displayMetrics.densityDpi
            }

            override fun calculateTimeForScrolling(dx: Int): Int {
                // Caps each scrolling step at 400 ms. For example, 300 px at 2 ms per pixel would
                // need 600 ms and becomes 400.
                return min(400, super.calculateTimeForScrolling(dx))
            }
        }
    }

}
