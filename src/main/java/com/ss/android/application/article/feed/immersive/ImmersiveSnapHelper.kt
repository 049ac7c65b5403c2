/*
 * Snaps a vertical RecyclerView so one row at a time rests with its decorated top at a fixed
 * anchor offset below the top padding, and tells the adapter which row should play. A fling is
 * consumed and turned into a smooth scroll of at most one row. When scrolling goes idle, the row
 * nearest the viewport center is scrolled to the anchor, and the playing position is updated once
 * that row sits exactly there. During scrolling, the row crossing the center gets its cover
 * animated and its exposed flag set, and the row it replaced is reset. The fling, scroll-listener
 * and adapter-observer paths share targetPosition, snapPosition and snapEnabled, and
 * attachToRecyclerView must run after the list's adapter is set, because the adapter is read and
 * observed only then.
 */
package com.ss.android.application.article.feed.immersive

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.feed.FeedItem2
import com.ss.android.application.article.feed.holder.feed.venus.ImmersiveVideoViewHolder
import com.ss.android.buzz.immersive.adapter.BuzzImmersiveAdapter
import com.ss.android.utils.DimensionUtils

class ImmersiveSnapHelper : RecyclerView.OnFlingListener() {

    companion object {
    }

    private var recyclerView: RecyclerView? = null
    private var layoutHelper: OrientationHelper? = null
    /**
     * Read from the list only at attach time, so a later adapter swap on the list isn't seen until
     * the next attach.
     */
    var buzzAdapter: BuzzImmersiveAdapter? = null
        private set
    private val interpolator = DecelerateInterpolator()
    /**
     * Row the helper is scrolling to or last settled on; starts at -1, is set to the header count
     * on attach, and is passed with snapPosition to updatePlayingPosition.
     */
    var targetPosition = -1
    /**
     * Adapter position of the row last found nearest the center, rewritten by onScrolled whenever
     * the center row changes and by snapToTarget; -1 means none yet.
     */
    var snapPosition = -1
    /**
     * Cleared when snapToTarget starts, and set again once a row is aligned or when the list goes
     * idle without having moved.
     */
    var snapEnabled = true
    /**
     * Distance below the top padding at which a snapped row's decorated top rests; computed on
     * first use.
     */
    private val mAnchorOffset: Int by lazy { DimensionUtils.dpToPx(48, BaseApplication.getInst()).toInt() }
    private val itemDecoration: RecyclerView.ItemDecoration
    private val scrollListener: RecyclerView.OnScrollListener
    private val adapterObserver = AdapterObserver()
    /**
     * Kept apart from the list's adapter so that a re-attach unregisters the observer from the
     * same adapter it was registered on.
     */
    private var observedAdapter: RecyclerView.Adapter<*>? = null

    /**
     * Returns false without scrolling when there is no list or layout manager, when the position
     * is outside 0 until itemCount, or when the layout manager can't supply scroll vectors.
     */
    fun scrollToPosition(position: Int): Boolean {
        recyclerView?.layoutManager?.let {layoutManager->
            if (position > -1 && position < layoutManager.itemCount) {
                val scroller = createSmoothScroller(layoutManager)
                if (scroller != null) {
                    // Set before the scroll starts, so scrollToNext and the idle snap already see
                    // the new target while the scroll runs.
                    targetPosition = position
                    scroller.targetPosition = targetPosition
                    layoutManager.startSmoothScroll(scroller)
                    return true
                }
            }
        }
        return false
    }

    fun scrollToNext() {
        val adapter = recyclerView?.adapter as? ImmersiveArticleListAdapter
        // Last adapter position, headers included: with 2 headers and 5 cells it is 6. Without an
        // ImmersiveArticleListAdapter it is -1, so nothing scrolls.
        val maxPosition = (adapter?.let { it.cellRefs.size + it.headerCount } ?: 0) - 1
        // Steps from targetPosition rather than from the visible row, so each call made before a
        // scroll ends moves one row further.
        if (targetPosition < maxPosition) scrollToPosition(targetPosition + 1)
    }

    /**
     * Passing null changes nothing, and the previous list stays attached.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView != null) {
            if (this.recyclerView != null) {
                // Runs before this.recyclerView is reassigned, because detachListeners and the
                // decoration removal act on that field.
                detachListeners()
                this.recyclerView?.removeItemDecoration(itemDecoration)
                observedAdapter?.unregisterAdapterDataObserver(adapterObserver)
                observedAdapter = null
            }
            this.recyclerView = recyclerView
            this.buzzAdapter = recyclerView.adapter as? BuzzImmersiveAdapter
            recyclerView.addItemDecoration(itemDecoration)
            // Throws IllegalStateException if the new list already has a fling listener; the
            // decoration and the stored list are already in place by then.
            attachListeners()
            // The list has no rows yet: the first snap, which plays the row it lands on, waits
            // for the list's first layout.
            recyclerView.post { snapToTarget() }
            // Set synchronously, so it holds the header count before the posted snap runs; it is 0
            // without that adapter.
            targetPosition = (recyclerView.adapter as? ImmersiveArticleListAdapter)?.headerCount ?: 0
        }
        recyclerView?.adapter?.let {
            it.registerAdapterDataObserver(adapterObserver)
            observedAdapter = it
        }
    }

    /**
     * Consumes a fling only when its vertical speed exceeds the list's minimum and a target row is
     * found. Returning false lets the list run its normal fling, and horizontal velocity is
     * ignored.
     */
    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        var returnVal = false
        recyclerView?.let { recyclerView ->
            val layoutManager = recyclerView.layoutManager
            if (layoutManager != null) {
                val adapter = recyclerView.adapter
                if (adapter != null) {
                    val minFlingVelocity = recyclerView.minFlingVelocity
                    // For example, with a minimum of 150, a fling at -2000 goes to
                    // flingToPosition, while one at 100 is left to the list.
                    returnVal = Math.abs(velocityY) > minFlingVelocity && flingToPosition(layoutManager, velocityY)
                }
            }
        }
        return returnVal
    }

    private fun attachListeners() {
        recyclerView?.let {
            if (it.onFlingListener != null) {
                throw IllegalStateException("An instance of OnFlingListener already set.")
            }
            it.addOnScrollListener(scrollListener)
            it.onFlingListener = this
        }
    }

    private fun detachListeners() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView?.onFlingListener = null
    }

    private fun flingToPosition(layoutManager: RecyclerView.LayoutManager, velocity: Int): Boolean {
        if (layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            createSmoothScroller(layoutManager)?.apply {
                findTargetPosition(layoutManager, velocity).let { target ->
                    if (target == RecyclerView.NO_POSITION) {
                        return false
                    }
                    // Both the helper's targetPosition and the scroller's get the found row, so
                    // scrollToNext and the idle snap start from it.
                    this@ImmersiveSnapHelper.targetPosition = target
                    this.targetPosition = target
                    layoutManager.startSmoothScroll(this)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Aligns the row nearest the viewport center with the anchor. If the row is already there, the
     * adapter is told to play it and targetPosition moves to it. Otherwise a smooth scroll starts,
     * and the scroll listener calls back here when that scroll goes idle, repeating until the
     * distance is zero.
     */
    fun snapToTarget() {
        recyclerView?.let { rv ->
            snapEnabled = false
            val layoutManager = rv.layoutManager
            if (layoutManager != null) {
                findSnapView(layoutManager)?.let {
                    val targetCurrentPosition = rv.getChildAdapterPosition(it)
                    snapPosition = targetCurrentPosition
                    val distance = calculateDistanceToTarget(layoutManager, it)
                    if (distance[0] == 0 && distance[1] == 0) {
                        (buzzAdapter as? ImmersiveArticleListAdapter)?.updatePlayingPosition(targetCurrentPosition, targetPosition)
                        targetPosition = targetCurrentPosition
                        snapEnabled = true
                    } else rv.smoothScrollBy(distance[0], distance[1])
                }
            }
        }
    }

    // Clears the exposure flags of removed items and moves playback to the item at the removal point.
    inner class AdapterObserver : RecyclerView.AdapterDataObserver() {
        
        /**
         * For each removed position, both the on-screen holder's cell and the matching cellRefs
         * entry lose the exposed flag, so the cover animates again when a row later reaches the
         * center.
         */
        override fun onItemRangeRemoved(start: Int, count: Int) {
            recyclerView?.let { rv ->
                (rv.adapter as? ImmersiveArticleListAdapter)?.let { adapter ->
                    val dataSize = adapter.cellRefs.size
                    // dataSize is read when the notification arrives: with dataSize 5 and
                    // headerCount 1, a removal starting at 6 plays row 5, and one starting at 3
                    // plays row 3.
                    val headerCount = adapter.headerCount
                    for (i in start until start + count)  {
                        val holder = rv.findViewHolderForAdapterPosition(i)
                        (holder as? FeedItem2.FeedItemHolder)?.feedItem?.let {holder ->
                            if (holder is ImmersiveVideoViewHolder && holder.cellRef?.immersiveExposed == true) holder.cellRef?.immersiveExposed = false
                        }
                        // cellRefs excludes headers, hence the shift by headerCount. getOrNull
                        // skips header positions and indexes past the end.
                        adapter.cellRefs.getOrNull(i - headerCount)?.immersiveExposed = false
                    }
                    // When the removal starts past the last index (data plus headers),
                    // playback moves to the item before it. Otherwise it moves to the item that
                    // shifted into start. Posting delays this until the current removal dispatch
                    // returns.
                    if (start >= dataSize + headerCount) {
                        rv.post {
                            // snapPosition is read when the posted block runs, not when the
                            // removal arrived.
                            buzzAdapter?.updatePlayingPosition(start - 1, snapPosition)
                        }
                    } else {
                        rv.post {
                            buzzAdapter?.updatePlayingPosition(start, snapPosition)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the vertical part is filled and x stays 0. A layout manager that can't scroll
     * vertically gets {0, 0}, which snapToTarget treats as already aligned.
     */
    fun calculateDistanceToTarget(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val distance = IntArray(2)
        if (layoutManager.canScrollVertically()) {
            val orientationHelper = getOrientationHelper(layoutManager)!!
            distance[1] = distanceToCenter(layoutManager, targetView, orientationHelper)
        }
        return distance
    }

    /**
     * Takes the topmost laid-out row and, for a forward fling, the next row in layout order; a
     * backward fling keeps the topmost row, which is then scrolled back to the anchor. With
     * topmost row 4, velocity 3000 gives 5 and velocity -3000 gives 4.
     */
    private fun findTargetPosition(layoutManager: RecyclerView.LayoutManager, velocity: Int): Int {
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION
        } else {
            var currentView: View? = null
            if (layoutManager.canScrollVertically()) {
                val orientationHelper = getOrientationHelper(layoutManager)!!
                currentView = findStartView(layoutManager, orientationHelper)
            }

            if (currentView == null) {
                return RecyclerView.NO_POSITION
            } else {
                var position = layoutManager.getPosition(currentView)
                if (position == RecyclerView.NO_POSITION) {
                    return RecyclerView.NO_POSITION
                } else {
                    val forward = velocity > 0
                    var reverseLayout = false
                    if (layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
                        val vectorProvider = layoutManager as RecyclerView.SmoothScroller.ScrollVectorProvider
                        val vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1)
                        if (vectorForEnd != null) {
                            // A negative vector toward the last item means the layout is reversed,
                            // so a forward fling maps to a lower position.
                            reverseLayout = vectorForEnd.x < 0.0f || vectorForEnd.y < 0.0f
                        }
                    }

                    position += if (reverseLayout) {
                        if (forward) -1 else 0
                    } else {
                        if (forward) 1 else 0
                    }

                    // Clamps to 0..itemCount-1: with 5 items and topmost row 4, a forward fling
                    // still returns 4.
                    return if (position >= 0) if (position >= itemCount) itemCount - 1 else position else 0
                }
            }
        }
    }

    private fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return if (layoutManager.canScrollVertically()) findSnapViewCompat(layoutManager) else null
    }

    private fun findSnapViewCompat(layoutManager: RecyclerView.LayoutManager): View? {
        val orientationHelper = getOrientationHelper(layoutManager)!!
        return findCenterView(layoutManager, orientationHelper)
    }

    /**
     * Positive when the row's decorated top lies below the anchor. With startAfterPadding 0 and
     * mAnchorOffset 144, a row at 400 gives 256, and the content scrolls up by that amount.
     */
    private fun distanceToCenter(layoutManager: RecyclerView.LayoutManager, targetView: View, orientationHelper: OrientationHelper): Int {
        val start = orientationHelper.getDecoratedStart(targetView)
        val containerStart = getPaddingOffset(layoutManager, orientationHelper)
        return start - containerStart
    }

    private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper?): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0 || helper==null) {
            return null
        } else {
            var closestChild: View? = null
            // With clipToPadding the center is the middle of the area inside the padding; without
            // it, the center is half of helper.end.
            val center = if (layoutManager.clipToPadding) helper.startAfterPadding + helper.totalSpace / 2 else helper.end / 2
            var absClosest = Int.MAX_VALUE
            var i = 0

            while (i < childCount) {
                val child = layoutManager.getChildAt(i)
                val childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
                // With the center at 1000, a row spanning -500 to 700 (center 100) loses to one
                // spanning 700 to 1900 (center 1300). The strict comparison below keeps the
                // earlier child on ties.
                val absDistance = Math.abs(childCenter - center)
                if (absDistance < absClosest) {
                    absClosest = absDistance
                    closestChild = child
                }
                ++i
            }

            return closestChild
        }
    }

    private fun findStartView(layoutManager: RecyclerView.LayoutManager, orientationHelper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        } else {
            var closestChild: View? = null
            var startest = Int.MAX_VALUE
            var i = 0

            while (i < childCount) {
                val child = layoutManager.getChildAt(i)
                val childStart = orientationHelper.getDecoratedStart(child)
                if (childStart < startest) {
                    startest = childStart
                    closestChild = child
                }
                ++i
            }

            return closestChild
        }
    }

    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper? {
        // Rebuilt whenever the layout manager changes, because an OrientationHelper reads sizes
        // from the layout manager it was created for.
        if (layoutHelper?.getLayoutManager() !== layoutManager) layoutHelper = OrientationHelper.createVerticalHelper(layoutManager)
        layoutHelper = layoutHelper ?: OrientationHelper.createVerticalHelper(layoutManager)
        return layoutHelper
    }

    /**
     * Without clipToPadding the anchor is measured from the list's top edge, and the padding is
     * ignored.
     */
    private fun getPaddingOffset(layoutManager: RecyclerView.LayoutManager, orientationHelper: OrientationHelper): Int =
        if (layoutManager.clipToPadding) orientationHelper.startAfterPadding + mAnchorOffset else mAnchorOffset

    private fun createSmoothScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        if (recyclerView != null && layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return object : LinearSmoothScroller(recyclerView!!.context) {
                /**
                 * Replaces the scroller's own stopping point with the anchor and runs the
                 * remaining dy with the decelerate interpolator. A zero time leaves the action
                 * unchanged.
                 */
                override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
                    val snapDistances = calculateDistanceToTarget(layoutManager, targetView)
                    val dy = snapDistances[1]
                    val time = calculateTimeForDeceleration(Math.abs(dy))
                    if (time > 0) {
                        action.update(0, dy, time, interpolator)
                    }
                }

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // Milliseconds per pixel: at 440 dpi this is 0.125, so 1000 px would take 125
                    // ms before the cap below.
                    return 55f / displayMetrics.densityDpi
                }

                override fun calculateTimeForScrolling(dx: Int): Int {
                    // Caps every scroll time at 275 ms whatever the distance.
                    // LinearSmoothScroller's deceleration time is derived from this method, so it
                    // is bounded as well.
                    return Math.min(275, super.calculateTimeForScrolling(dx))
                }
            }
        }
        return null
    }

    init {
        itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)
                // Rows without an adapter position keep the empty offsets set by super.
                if (itemPosition != RecyclerView.NO_POSITION) {
                    // the first item is pushed down by the anchor offset
                    if (itemPosition == 0) {
                        outRect.set(view.paddingLeft, mAnchorOffset, view.paddingRight, view.paddingBottom)
                    } else {
                        // Other rows take their own padding as offsets, so their decorated top,
                        // which the snap distance uses, lies paddingTop above the view.
                        outRect.set(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
                    }
                }
            }
        }
        scrollListener = object : RecyclerView.OnScrollListener() {
            // Center row from the last onScrolled call, compared by identity to detect a change.
            private var snapView: View? = null
            private var scrolled = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Movement since the last idle triggers a snap, which may scroll again and
                    // come back here. An idle with no movement while snapping is off means a snap
                    // ended without scrolling, so playback is set from the tracked positions.
                    if (scrolled) {
                        scrolled = false
                        snapToTarget()
                    } else if (!snapEnabled) {
                        snapEnabled = true
                        buzzAdapter?.updatePlayingPosition(snapPosition, targetPosition)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Zero-delta callbacks still update the center tracking below, but they don't
                // count as movement, so they can't trigger a snap on idle.
                if (dx != 0 || dy != 0) scrolled = true
                recyclerView.layoutManager?.let {layoutManager ->
                    findCenterView(layoutManager, getOrientationHelper(layoutManager))?.let {
                        if (it != snapView) {
                            val newPosition = recyclerView.getChildAdapterPosition(it)
                            recyclerView.findViewHolderForAdapterPosition(newPosition)?.let { holder ->
                                (holder as? FeedItem2.FeedItemHolder)?.feedItem?.let {
                                    (it as? ImmersiveVideoViewHolder)?.apply {
                                        if (cellRef?.immersiveExposed !=true) {
                                            this.animateCover(true)
                                            cellRef?.immersiveExposed = true
                                        }
                                    }
                                }
                            }
                            // The row last stored in snapPosition is reset unless it is the new
                            // center; -1 means there was none.
                            if (snapPosition != newPosition && snapPosition != -1) recyclerView.findViewHolderForAdapterPosition(snapPosition)?.let { holder ->
                                (holder as? FeedItem2.FeedItemHolder)?.feedItem?.let {
                                    (it as? ImmersiveVideoViewHolder)?.apply {
                                        if (cellRef?.immersiveExposed == true) {
                                            this.animateCover(false)
                                            cellRef?.immersiveExposed = false
                                        }
                                    }
                                }
                            }
                            // After data changes, the old center view may sit at a different
                            // adapter position, so it is also reset by that current position.
                            val currentSnapViewPosition = snapView?.let { recyclerView.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
                            if (snapView != null && currentSnapViewPosition != snapPosition) recyclerView.findViewHolderForAdapterPosition(currentSnapViewPosition)?.let { holder ->
                                (holder as? FeedItem2.FeedItemHolder)?.feedItem?.let {
                                    (it as? ImmersiveVideoViewHolder)?.apply {
                                        if (cellRef?.immersiveExposed == true) {
                                            this.animateCover(false)
                                            cellRef?.immersiveExposed = false
                                        }
                                    }
                                }
                            }
                            snapView = it
                            // snapPosition follows the center during scrolling, so the idle
                            // handler and the removal observer use the row that was last centered.
                            snapPosition = newPosition
                        }
                    }
                }
            }
        }
    }
}
