/*
 * Snaps a horizontally scrolling RecyclerView of match cards so that the card it settles on sits
 * at the centre, with a special case for the "view more" item. RecyclerView's SnapHelper calls
 * findSnapView when scrolling stops and findTargetSnapPosition on a fling. Once the target is laid
 * out, the scroller from createSnapScroller asks calculateDistanceToFinalSnap how far to move. All
 * three go through one horizontal OrientationHelper, which is created on first use and then kept.
 * A "view more" item that is more than 80% visible wins both the centre search and the start
 * search, and it is aligned by its end edge rather than by its middle.
 */
package com.ss.android.application.app.football.cards

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.SmoothScroller.ScrollVectorProvider
import androidx.recyclerview.widget.SnapHelper
import com.ss.android.article.master.R

open class CardSnapHelper : SnapHelper() {
    companion object

    /**
     * Kept from attachToRecyclerView because createSnapScroller needs its context and its layout
     * manager.
     */
    private var recyclerView: RecyclerView? = null
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager,
                                              targetView: View): IntArray {
        // Only the x entry can be non-zero. When the layout manager can't scroll horizontally,
        // both entries stay 0 and the snap does not move the list.
        var out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = getDistanceToCenter(layoutManager, targetView, getOrientationHelper(layoutManager))
        } else {
            out[0] = 0
        }
        out[1] = 0
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getOrientationHelper(layoutManager))
        }
        return null
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int,
                                        velocityY: Int): Int {
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION
        }
        if (layoutManager.canScrollHorizontally()) {
            // The reference is the leftmost child (smallest decorated start), which may be partly
            // scrolled off, and a fling moves at most one item from it. Example: with the leftmost
            // child at position 3, velocityX 1200 targets position 4, while velocityX -500 stays
            // at 3.
            var currentView = findStartView(layoutManager, getOrientationHelper(layoutManager)) ?: return RecyclerView.NO_POSITION
            val currentPosition = layoutManager.getPosition(currentView)
            if (currentPosition == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION
            }
            val forwardDirection = if (layoutManager.canScrollHorizontally()) velocityX > 0 else velocityY > 0
            var reverseLayout = false
            // A negative end vector means the last item lies toward the start, so the layout is
            // reversed and a forward fling goes to the lower position instead.
            if (layoutManager is ScrollVectorProvider) {
                val vectorProvider = layoutManager as ScrollVectorProvider?
                val vectorForEnd = vectorProvider!!.computeScrollVectorForPosition(
                    itemCount - 1)
                if (vectorForEnd != null) {
                    reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0
                }
            }
            return if (reverseLayout) {
                if (forwardDirection) currentPosition - 1 else currentPosition
            } else {
                if (forwardDirection) currentPosition + 1 else currentPosition
            }
        }
        return RecyclerView.NO_POSITION
    }

    override fun createSnapScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        if (layoutManager is ScrollVectorProvider) {
            return object : LinearSmoothScroller(recyclerView!!.context) {
                override fun onTargetFound(targetView: View, state: RecyclerView.State,
                                           action: Action) {
                    // Recomputes the distance against the target once it is laid out, so the
                    // scroll ends exactly on the snap point. A zero distance gives a time of 0,
                    // and the action is then left unchanged.
                    val snapDistances = calculateDistanceToFinalSnap(recyclerView?.layoutManager!!, targetView)
                    val dx = snapDistances[0]
                    val dy = snapDistances[1]
                    val time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)))
                    if (time > 0) {
                        action.update(dx, dy, time, mDecelerateInterpolator)
                    }
                }

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // Milliseconds per pixel, scaled by screen density: at 480 dpi this is about
                    // 0.21 ms per pixel.
                    return 100f / displayMetrics.densityDpi
                }

                override fun calculateTimeForScrolling(dx: Int): Int {
                    // Caps each scroll segment at 100 ms. LinearSmoothScroller derives the
                    // deceleration time used in onTargetFound from this value, so that time is
                    // bounded as well.
                    return Math.min(100, super.calculateTimeForScrolling(dx))
                }
            }
        }
        return null
    }

    private fun getVisibleRatio(view: View?): Float {
        if (view != null) {
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            // Fraction of the view's width that is on screen; a null view gives 0.
            return rect.width().toFloat() / view.width
        }
        return 0f
    }

    private fun getDistanceToCenter(layoutManager: RecyclerView.LayoutManager,
                                    targetView: View,
                                    helper: OrientationHelper): Int {
        var point = 0
        // The view-more item is measured at its end edge, so snapping brings its right side to the
        // centre, while other views use their midpoint. Example: with the centre at 540, a card
        // with start 400 and width 300 gives 550 - 540 = 10 px, and a view-more item with start
        // 800 and width 200 gives 1000 - 540 = 460 px.
        point = if (targetView.id == R.id.feed_card_item_view_more_root) {
            helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView)
        } else {
            helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
        }

        var center = 0
        // When padding is clipped, the centre is the middle of the padded area; otherwise it is
        // half of the full end coordinate.
        center = if (layoutManager.getClipToPadding()) {
            helper.getStartAfterPadding() + helper.getTotalSpace() / 2
        } else {
            helper.getEnd() / 2
        }

        return point - center
    }


    private fun findCenterView(layoutManager: RecyclerView.LayoutManager,
                               helper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }

        var closestChild: View? = null

        val center: Int = if (layoutManager.getClipToPadding()) {
            helper.getStartAfterPadding() + helper.getTotalSpace() / 2
        } else {
            helper.getEnd() / 2
        }
        var absClosest = Integer.MAX_VALUE

        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            // A mostly visible "view more" item takes the snap
            if (child?.id == R.id.feed_card_item_view_more_root && getVisibleRatio(child) > 0.8) {
                return child
            }
            // Otherwise the child whose midpoint is nearest the centre wins. On a tie the earlier
            // child is kept, because the comparison is strict.
            val childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
            val absDistance = Math.abs(childCenter - center)

            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        return closestChild
    }

    private fun findStartView(layoutManager: RecyclerView.LayoutManager,
                              helper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }

        var closestChild: View? = null
        var startest = Integer.MAX_VALUE

        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            if (child?.id == R.id.feed_card_item_view_more_root && getVisibleRatio(child) > 0.8) {
                return child
            }
            val childStart = helper.getDecoratedStart(child)

            if (childStart < startest) {
                startest = childStart
                closestChild = child
            }
        }
        return closestChild
    }

    private var orientationHelper: OrientationHelper? = null

    /**
     * Built from the first layout manager passed in and reused for every later call.
     */
    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return orientationHelper!!
    }
}
