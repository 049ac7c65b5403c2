/*
 * Shows voice comments for an audio item in a RecyclerView whose height steps between one, two and
 * three item heights, and keeps one focused item snapped in that list. LiveData observers feed it:
 * full lists go through a diff util, while insert, remove and range-change events edit the
 * adapter's item list in place and keep the diff util's copy in step. Panel-state and spacing
 * events move the focus, switch the voice state or ask the view model to remove a comment. A focus
 * move picks the next display mode, resizes the list and snaps once the height settles, then may
 * load the next page when the group is expanded and the end is near. Most of these paths read
 * config, so it must be assigned before they run.
 */
package com.ss.android.buzz.audio.widgets.comments

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.master.R
import com.ss.android.buzz.audio.helper.AudioCommentsDiffUtils
import com.ss.android.buzz.audio.helper.CommentSnapHelper
import com.ss.android.buzz.audio.helper.ISnapHelper
import com.ss.android.buzz.audio.panel.data.AudioPanelFocus
import com.ss.android.buzz.audio.widgets.comments.model.AudioBubbleImpressionModel
import com.ss.android.buzz.audio.widgets.comments.model.AudioPanelViewModel
import com.ss.android.buzz.audio.widgets.comments.model.CommentListChange
import com.ss.android.buzz.audio.widgets.comments.model.IdentifiedModel
import com.ss.android.milevik.tools.dynamic.base.util.AnimatorUtils
import kotlinx.android.synthetic.main.audio_comments_widgets_layout.view.*
import kotlin.math.abs

/**
 * 语音评论弹出组件
 *
 */
class AudioCommentsWidget @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle), AudioCommentsController {

    /**
     * Holds the view model and layout listener; as a lateinit property, reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var config: AudioCommentsConfig

    /**
     * Called when the widget closes, when it detaches from the window, and when a recording ends,
     * so the owner can reset its record mode.
     */
    var onResetRecordNormalMode: (() -> Unit)? = null

    /**
     * Set while a next-page load runs so loadNext does not start a second one; in this class only
     * the load's completion callback clears it.
     */
    @Volatile
    private var isLoading = false

    /**
     * Group whose comments are shown; while it is null, empty-state updates, focus moves and
     * removals by position are skipped.
     */
    private var focusedItem: AudioPanelFocus? = null

    /**
     * Its item list is edited in place by the insert and remove observers, which then send range
     * notifications themselves.
     */
    private val adapter = AudioCommentsAdapter(ArrayList())

    private val linearLayoutManager = LinearLayoutManager(context)

    /**
     * Tracks the focused position and performs the snap and smooth scrolls for it.
     */
    private val focusHelper = CommentSnapHelper(context)

    //评论列表单项高度
    private val itemHeight = context.resources
        .getDimension(R.dimen.buzz_audio_comment_item_height)

    //展开状态高度
    private val expandedHeight = itemHeight * 3

    //显示模式：1 收起，2 两行，3 展开
    private var displayMode = 1

    /**
     * Keeps the last list it was given; every path here that changes the adapter's items also
     * updates it, so the next full diff starts from what the adapter shows.
     */
    private val audioCommentsDiffUtil: AudioCommentsDiffUtils by lazy {
        AudioCommentsDiffUtils()
    }

    /**
     * Inflation comes first because the synthetic view properties used below resolve against the
     * inflated layout.
     */
    init {
        View.inflate(context, R.layout.audio_comments_widgets_layout, this)
        audio_comments_recycler_view.layoutManager = linearLayoutManager
        audio_comments_recycler_view.adapter = adapter
        // With nested scrolling off, this list's scrolls are not passed on to a nested-scrolling
        // parent.
        audio_comments_recycler_view.isNestedScrollingEnabled = false

        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                val visibleItemCount =
                    abs(adapter.getLastIndex() - adapter.getFirstIndex() + 1)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                val visibleItemCount =
                    abs(adapter.getLastIndex() - adapter.getFirstIndex() + 1)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                val visibleItemCount =
                    abs(adapter.getLastIndex() - adapter.getFirstIndex() + 1)

            }

            override fun onChanged() {
                super.onChanged()
                val visibleItemCount =
                    abs(adapter.getLastIndex() - adapter.getFirstIndex() + 1)
            }
        })
    }

    /**
     * Full-list path: the focused group's empty state is refreshed, then the adapter gets the new
     * list and the diff util, given the same list, dispatches fine-grained change notifications to
     * it. A null list only refreshes the empty state.
     */
    private val commentsObserver: Observer<List<IdentifiedModel>> = Observer {
        focusedItem?.run {
            config.viewModel.updateEmptyState(this.groupId)
        }
        it?.let { update ->
            adapter.updateComments(update)
            audioCommentsDiffUtil.updateList(update)
            audioCommentsDiffUtil.calculateDiff().dispatchUpdatesTo(adapter)
        }
    }

    private val panelStateObserver: Observer<AudioPanelViewModel.CommentBubbleConfig?> =
        Observer { it ->
            it?.run {
                // focusIndex and focusCount both move the focus; only focusIndex marks the move as
                // automatic.
                when (this.viewType) {
                    AudioPanelViewModel.CommentBubbleConfig.focusIndex,
                    AudioPanelViewModel.CommentBubbleConfig.focusCount -> {
                        //focus
                        if (this.pos == focusHelper.getFocusPosition()) {
                            // The requested position is already focused, so it is only refocused,
                            // without resizing the list.
                            focusHelper.refocus(this.pos)
                        } else {
                            focusedItem?.let {
                                scrollToNewFocus(
                                    this.pos, it,
                                    this.viewType == AudioPanelViewModel.CommentBubbleConfig.focusIndex
                                )
                            }
                        }
                    }
                    AudioPanelViewModel.CommentBubbleConfig.viewTypeA -> { // 正在语音状态
                        config.viewModel.voiceState.value = AudioPanelViewModel.AudioVoiceState.VOICE_ON
                    }
                    AudioPanelViewModel.CommentBubbleConfig.viewTypeB -> {// 非语音状态
                        config.viewModel.voiceState.value = AudioPanelViewModel.AudioVoiceState.VOICE_OFF
                    }

                    // viewTypeC only scrolls to the position, without changing focus or list
                    // height.
                    AudioPanelViewModel.CommentBubbleConfig.viewTypeC -> {
                        focusHelper.smoothScrollTo(this.pos)
                    }

                    AudioPanelViewModel.CommentBubbleConfig.layoutId -> { // 结束录制语音
                        // When the group is collapsed and the recording ended on the last item,
                        // the voice state goes off, because pos + 1 is then out of range and no
                        // focus move follows.
                        focusedItem?.let { focus ->
                            if (!config.viewModel.isExpanded(focus.groupId) && adapter.getLastIndex() == pos) {
                                config.viewModel.voiceState.value = AudioPanelViewModel.AudioVoiceState.VOICE_OFF
                            }
                        }
                        onResetRecordNormalMode?.invoke()
                        // Focus moves to the item after the recorded one; when pos is the last
                        // index, scrollToNewFocus rejects pos + 1 and nothing changes.
                        focusedItem?.let { focus ->
                            scrollToNewFocus(pos + 1, focus, true)
                        }
                    }
                }
            }
        }

    /**
     * Spacing events: focusIndex smooth-scrolls to pos, while focusCount and viewTypeA ask the
     * view model to remove the comment at pos.
     */
    private val scrollObserver: Observer<AudioPanelViewModel.ItemSpacingConfig?> = Observer {
        it?.run {
            if (this.viewType == AudioPanelViewModel.ItemSpacingConfig.focusIndex) {
                focusHelper.smoothScrollTo(this.pos)
            } else if (this.viewType == AudioPanelViewModel.ItemSpacingConfig.focusCount ||
                this.viewType == AudioPanelViewModel.ItemSpacingConfig.viewTypeA) {
                val groupId = focusedItem?.groupId ?: -1L
                // Only a positive group id counts; with no focused group the fallback -1 skips
                // removal.
                if (groupId > 0) {
                    val items = adapter.items
                    // pos is checked against itemCount, and items that are not IdentifiedModel are
                    // skipped, so a stale position removes nothing.
                    if (items.isNotEmpty()
                        && pos >= 0
                        && pos < adapter.itemCount) {
                        (adapter.items[pos] as? IdentifiedModel)?.let {
                            config.viewModel.removeComment(groupId, it)
                        }
                    }
                }
            }
        }
    }

    private val rangeChangedObserver: Observer<CommentListChange?> = Observer {
        it?.run {
            // Marks content.size items starting at pos as changed, leaving the list itself
            // unchanged.
            adapter.notifyItemRangeChanged(pos, content.size)
        }
    }

    //插入评论
    private val insertObserver: Observer<CommentListChange?> = Observer {
        focusedItem?.run {
            config.viewModel.updateEmptyState(this.groupId)
        }
        // The new comments are spliced into the adapter's own list at pos, the diff util copy is
        // synced, and the list scrolls to pos. If items is not a MutableList, nothing happens.
        it?.run {
            (adapter.items as? MutableList<Any>)?.let { old ->
                old.addAll(pos, content)
                audioCommentsDiffUtil.updateList(old)
                adapter.notifyItemRangeInserted(pos, content.size)
                audio_comments_recycler_view.scrollToPosition(pos)
            }
        }
    }

    //删除评论
    private val removeObserver: Observer<CommentListChange?> = Observer {
        focusedItem?.run {
            config.viewModel.updateEmptyState(this.groupId)
        }
        it?.run {
            (adapter.items as? MutableList<Any>)?.let { old ->
                val oldSize = adapter.getLastIndex()
                // Last index inside the removed range: with pos 3 and two removed items it is 4.
                // oldSize holds getLastIndex() read before removal.
                val removingLast = pos + content.size - 1
                var neighbour: IdentifiedModel? = null
                var hasFocusedInRemoved = false
                // Indexes come from the list before removal; if any removed item sits at the focus
                // position, the snap focus is cleared and a neighbour must take over.
                for (remove in content) {
                    if (old.indexOf(remove) == focusHelper.getFocusPosition()) {
                        hasFocusedInRemoved = true
                        focusHelper.clearSnapFocus()
                        break
                    }
                }

                // When the removed range ends at the old last index, the item before it takes
                // focus (none if pos is 0); otherwise the item right after the range does.
                // Example: last index 9, pos 3, two items: removingLast is 4, so the item at 5 is
                // chosen. A range past the last index leaves no neighbour.
                if (hasFocusedInRemoved) {
                    //remove focus
                    if (removingLast == oldSize) {
                        val before = pos - 1
                        neighbour = if (before < 0 || oldSize < before) {
                            null
                        } else {
                            old[before] as IdentifiedModel
                        }
                    } else if (removingLast < oldSize) {
                        val after = removingLast + 1
                        neighbour = if (after > oldSize) {
                            null
                        } else {
                            old[after] as IdentifiedModel
                        }
                    }
                } else {
                    //keep current focus
                    neighbour = focusHelper.getFocusedItem()
                }

                // removeAll drops every element equal to one in content, not only those in the
                // range starting at pos.
                old.removeAll(content)
                // With no comments left, the remaining entries are cleared too, focus is dropped
                // and the list collapses to one row with a full data-set refresh instead of a
                // range notification.
                if (adapter.getCommentCount() <= 0) {
                    old.clear()
                    neighbour = null
                    updateCommentsListHeight(1, true)
                    audioCommentsDiffUtil.updateList(old)
                    adapter.notifyDataSetChanged()
                } else {
                    audioCommentsDiffUtil.updateList(old)
                    adapter.notifyItemRangeRemoved(pos, content.size)
                }

                //update focus
                neighbour?.let {
                    // The neighbour's index is looked up after removal. At or after pos, focus is
                    // set there directly; before pos, it goes through scrollToNewFocus, which also
                    // adjusts the height. If the neighbour is no longer in the list, indexOf gives
                    // -1, which scrollToNewFocus ignores as out of range.
                    val target = old.indexOf(it)
                    if (target >= pos) {
                        focusHelper.updateFocus(target, true)
                        onFocusChanged(focusedItem)
                    } else {
                        focusedItem?.let { focus ->
                            scrollToNewFocus(target, focus, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the item at pos only when pos is in range and the item is an IdentifiedModel;
     * otherwise null.
     */
    fun getItem(pos: Int): IdentifiedModel? {
        return if (pos in 0 until adapter.items.size) {
            adapter.items[pos] as? IdentifiedModel
        } else {
            null
        }
    }

    /**
     * Smoothly scrolls back to the position the focus helper currently holds, without changing
     * focus or height.
     */
    fun refreshFocus() {
        val currentFocus = focusHelper.getFocusPosition()
        focusHelper.smoothScrollTo(currentFocus)
    }

    /**
     * On detach, focus is released, the list drops to one row without animation, and the record
     * mode is reset.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        focusHelper.onDetachFocus()
        updateCommentsListHeight(1, false)
        onResetRecordNormalMode?.invoke()
    }

    override fun closeAudioCommentsWidget(animated: Boolean) {
        // The focus position is read before clearSnapFocus so the list can still be centred on
        // that item once it has shrunk to one row.
        val oldFocusPosition = focusHelper.getFocusPosition()
        focusHelper.clearSnapFocus()
        updateCommentsListHeight(1, animated) {
            focusHelper.snapToPosition(ISnapHelper.SnapMode.TO_CENTER, oldFocusPosition, false)
        }
        onResetRecordNormalMode?.invoke()
    }

    /**
     * Moves focus to position and picks the next display mode. Only in-range
     * AudioBubbleImpressionModel items whose bubbleBean AnimatorUtils.isUnavailable does not
     * reject are accepted; anything else returns with no change.
     */
    private fun scrollToNewFocus(position: Int, data: AudioPanelFocus, auto: Boolean) {
        if (position in 0 until adapter.itemCount) {
            val item = adapter.items[position]
            if (item !is AudioBubbleImpressionModel
                || AnimatorUtils.isUnavailable(item.bubbleBean)) {
                return
            }

            var snapNeeded = false

            val index = focusHelper.getFocusPosition()
            var mode = 3
            var snapMode = ISnapHelper.SnapMode.TO_CENTER
            // From one row, position 0 grows to two rows with no snap, and any other position
            // expands to three rows and snaps to centre. From two rows, a position after the
            // current focus expands to three rows without a snap; otherwise the list stays at two
            // rows and snaps. From three rows, position 0 shrinks to two rows; others stay and
            // snap.
            when (displayMode) {
                1 -> {
                    if (position == 0) {
                        mode = 2
                        snapMode = ISnapHelper.SnapMode.TO_START
                    } else {
                        //展开
                        snapMode = ISnapHelper.SnapMode.TO_CENTER
                        snapNeeded = true
                    }
                }

                2 -> {
                    if (position > index) {
                        snapMode = ISnapHelper.SnapMode.TO_CENTER
                    } else {
                        mode = displayMode
                        snapNeeded = true
                    }
                }

                3 -> {
                    if (position == 0) {
                        mode = 2
                    } else {
                        mode = displayMode
                        snapNeeded = true
                    }
                }

                else -> {
                    mode = displayMode
                    snapNeeded = true
                }
            }
            // Focus is updated before the resize; the snap runs from onFinish, after the height
            // reaches its target, or at once when the height already matches.
            focusHelper.updateFocus(position, auto)

            if (snapNeeded) {
                updateCommentsListHeight(mode, true) {
                    focusHelper.snapToPosition(snapMode, position, auto)
                }
            } else {
                updateCommentsListHeight(mode, true)
            }

            // Runs right away, not after the animation, and may start loading the next page.
            onFocusChanged(data)
        }
    }

    /**
     * Loads more only when canLoadNext agrees for the focused group; a null focus does nothing.
     */
    private fun onFocusChanged(focused: AudioPanelFocus?) {
        focused?.run {
            val allSize = adapter.getLastIndex()
            var lastVisiblePos = linearLayoutManager.k()
            if (canLoadNext(this.groupId)) {
                loadNext(this)
            }
        }
    }

    /**
     * Passes the adapter's live item list to the view model, or a new empty list if it is not
     * mutable; the completion callback clears isLoading.
     */
    private fun loadNext(focused: AudioPanelFocus) {
        if (isLoading) {
            return
        }
        isLoading = true
        config.viewModel.loadNext(
            focused.groupId,
            focused.position,
            (adapter.items as? MutableList<Any>) ?: arrayListOf()) {
                isLoading = false
            }
    }

    /**
     * True only when no load is running, the group is expanded and lastVisiblePos is within two of
     * the last index. Example: last index 9 and lastVisiblePos 8 give 10 > 9, true; lastVisiblePos
     * 7 gives 9 > 9, false. A negative lastVisiblePos always gives false.
     */
    private fun canLoadNext(audioId: Long): Boolean {
        val currentCount = adapter.getLastIndex()
        val lastVisiblePos = linearLayoutManager.k()

        return if (!isLoading && config.viewModel.isExpanded(
                audioId)) {
            if (lastVisiblePos >= 0 && lastVisiblePos + 2 > currentCount) {
                return true
            }
            return false
        } else {
            false
        }
    }

    //找到顶部对齐项的显示比例大于0.8，作为插入坐标
    private fun getVoiceInsertPosition(): Int {
        // The scan runs only when firstCompletelyVisiblePos is at or above endPos. It walks down
        // to endPos and stops at the first laid-out view whose visible height is over 80% of its
        // measured height; for example, a 100 px row with 85 px showing gives 0.85 and is chosen.
        // If no view passes, the starting value is kept.
        var firstCompletelyVisiblePos = linearLayoutManager.k()
        val endPos = linearLayoutManager.i()

        // If either index is negative there is nothing to measure, and the result is 0.
        if (firstCompletelyVisiblePos >= 0 && endPos >= 0) {
            if (firstCompletelyVisiblePos >= endPos) {
                for (i in firstCompletelyVisiblePos downTo endPos) {
                    val view = linearLayoutManager.findViewByPosition(i)
                    if (view != null) {
                        var rect = Rect()
                        view.getGlobalVisibleRect(rect)
                        val itemHeight = view.measuredHeight
                        val ratio = rect.height() * 1.0F / itemHeight
                        if (ratio > 0.8) {
                            firstCompletelyVisiblePos = i
                            break
                        }
                    }
                }
            }
            return if (firstCompletelyVisiblePos < 0) {
                0
            } else {
                firstCompletelyVisiblePos
            }
        }
        return 0
    }

    /**
     * Sets the list height for mode 1, 2 or 3 (one, two or three item heights) and shows the
     * expand arrow for modes 2 and 3. Any other mode keeps the current height, so only onFinish
     * runs.
     */
    private fun updateCommentsListHeight(
        mode: Int,
        animated: Boolean,
        onFinish: () -> Unit = {}
    ) {
        val layoutParams = audio_comments_recycler_view.layoutParams
        var targetHeight = layoutParams.height
        var currentHeight = layoutParams.height
        when (mode) {
            1 -> {
                expand_arrow_container.visibility = View.GONE
                targetHeight = itemHeight.toInt()
            }
            2 -> {
                expand_arrow_container.visibility = View.VISIBLE
                targetHeight = (itemHeight * 2).toInt()
            }
            3 -> {
                expand_arrow_container.visibility = View.VISIBLE
                targetHeight = expandedHeight.toInt()
            }
        }
        // Duration follows how many steps the mode moves from displayMode: one step takes 280 ms
        // and two steps take 400 ms, so going from 3 to 1 takes 400 ms. Staying in the same mode
        // gives 0.
        val modeDiff = abs(displayMode - mode)
        val duration = when (modeDiff) {
            1 -> 280L
            2-> 400L
            else -> 0L
        }

        // When the height already matches, displayMode stays as it is and onFinish runs at once.
        if (currentHeight != targetHeight) {
            if (animated) {
                ValueAnimator.ofInt(currentHeight, targetHeight).apply {
                    this.duration = duration
                    addUpdateListener { animation ->
                        layoutParams.height = animation.animatedValue as Int
                        audio_comments_recycler_view.layoutParams = layoutParams
                    }
                    addListener(object : Animator.AnimatorListener {
                        // A cancelled animation jumps straight to the target height. Android calls
                        // onAnimationEnd after onAnimationCancel, so onFinish and the second
                        // listener's layout callback still run.
                        override fun onAnimationCancel(animator: Animator) {
                            layoutParams.height = targetHeight
                            audio_comments_recycler_view.layoutParams = layoutParams
                            config.layoutListener.onLayoutChanged()
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            onFinish()
                        }

                        override fun onAnimationRepeat(animator: Animator) {
                        }

                        override fun onAnimationStart(animator: Animator) {
                        }

                    })

                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            // Tells the layout listener that the list height has settled.
                            config.layoutListener.onLayoutChanged()
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationRepeat(animator: Animator) {
                        }
                    })

                }.start()

            } else {
                layoutParams.height = targetHeight
                audio_comments_recycler_view.layoutParams = layoutParams
                onFinish()
            }
            // displayMode changes as soon as the resize starts, before any animation ends, so a
            // call made mid-animation already sees the new mode.
            displayMode = mode
        } else {
            onFinish()
        }
    }

    companion object {
        private var TAG = AudioCommentsWidget::class.java.simpleName
    }

}
