/*
 * Keeps per-group comment state for an audio panel: the item list, the empty flag, bubble removal
 * events and the expanded flag, each stored in a map keyed by group id. loadNext first shows the
 * current items with a new footer. It then loads the next page from the repository in a ThreadPool
 * coroutine, starting after the existing comments, merges the two lists and passes the result on.
 * removeComment deletes through the repository and emits a BubbleRemoveEvent with the old
 * position.
 */
package com.ss.android.buzz.audio.widgets.comments.model

import android.graphics.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.p
import com.ss.android.buzz.audio.data.AudioGroupData
import com.ss.android.buzz.audio.data.AudioRepository
import com.ss.android.buzz.audio.helper.AudioCommentHelper
import com.ss.android.buzz.audio.helper.assembleWithFooter
import com.ss.android.buzz.audio.helper.getFooterModel
import com.ss.android.buzz.audio.widgets.comments.item.bubble.AudioCommentBubbleViewHolder
import com.ss.android.buzz.audio.widgets.comments.model.config.AudioCommentLayout
import com.ss.android.network.threadpool.ThreadPool
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class AudioPanelViewModel : ViewModel() {
  companion object {
    private var TAG: String? = AudioPanelViewModel::class.java.simpleName
  }

  /**
   * Both are lateinit, so any method that reaches the repository or launches a coroutine throws if
   * they are read before being assigned.
   */
  private lateinit var coroutineContext: CoroutineContext
  private lateinit var repository: AudioRepository

  private var pageSize: Int = 0 // 每页数据的最大评论数量

  private val itemsByGroup: MutableMap<Long, p<List<IdentifiedModel>>> = ConcurrentHashMap()
  private val emptyStateByGroup: MutableMap<Long, p<Boolean>> = ConcurrentHashMap()
  private val bubbleByGroup: MutableMap<Long, p<BubbleRemoveEvent>> = ConcurrentHashMap()
  /**
   * loadNext stores the repository's hasMore here, and removeComment resets it to true once a
   * group has no items left.
   */
  private val expandedState: MutableMap<Long, Boolean> = ConcurrentHashMap()

  var recordState: p<AudioRecordState> = p<AudioRecordState>()
    private set
  var voiceState: p<AudioVoiceState> = p<AudioVoiceState>()
    private set
  var bubbleRect: p<Rect> = p<Rect>()
    private set

  /**
   * Example: previousItems holding 10 comments and a footer give an offset of 10, so the next page
   * starts after the tenth comment; the callback runs only after the merged list has been passed
   * to a.
   */
  fun loadNext(groupId: Long, mediaId: Long, previousItems: List<IdentifiedModel>, loadingFinishCallback: () -> Unit) {
    replaceItems(groupId, mediaId, previousItems) // 保持原来的布局不变,先在屏幕上填上一个footer

    doInCoroutineScope {
      var effectiveItems = ArrayList<IdentifiedModel>()
        .apply { addAll(previousItems) }
      val footer = getFooterModel(effectiveItems)
      if (footer != null) {
        // The footer is removed first so it neither counts toward the offset nor ends up in the
        // middle of the merged list.
        effectiveItems.remove(footer)
      }
      val offset = effectiveItems.size
      val loaded = repository.loadGroup(groupId, mediaId, offset, pageSize)
      // Earlier items go in front of the new page, so the order on screen stays the same.
      loaded.items.addAll(0, effectiveItems)
      assembleWithFooter(loaded, createFooterModel(groupId, mediaId))
      expandedState[groupId] = loaded.hasMore
      getItemsLiveData(groupId).a(loaded.items)
      loadingFinishCallback()
    }
  }

  fun getGroupData(groupId: Long): AudioGroupData {
    return repository.getGroupData(groupId)
  }

  fun isExpanded(groupId: Long): Boolean {
    // A group that has not been queried yet counts as expanded, and this default is stored.
    return expandedState[groupId] ?: run {
      true.apply { expandedState[groupId] = this }
    }
  }

  fun removeComment(groupId: Long, model: IdentifiedModel) {
    // The position is read before removal, so the event carries the index the model held. A
    // missing model gives -1, and because && stops there, the repository is not called.
    val position = repository.getGroupData(groupId).items.indexOf(model)
    if(position >= 0 && repository.removeComment(groupId, model).also {
          if(it) {
            if(repository.getGroupData(groupId).items.size <= 0)
              expandedState[groupId] = true
          }
        }) {
      AudioCommentHelper.onCommentRemoved(groupId, model.id)
      getBubbleLiveData(groupId).a(BubbleRemoveEvent(position, listOf(model)))
    } else {
      repository.getGroupData(groupId).items.indexOf(model)
    }
  }

  /**
   * Passes true when the group's repository list has no items.
   */
  fun updateEmptyState(groupId: Long) {
    getEmptyStateLiveData(groupId).a(getGroupData(groupId).items.size <= 0)
  }

  /**
   * Unlike the final list in loadNext, this list ends with an EXTENDABLE footer and is passed to b
   * rather than a.
   */
  private fun replaceItems(groupId: Long, mediaId: Long, items: List<IdentifiedModel>) {
    val effectiveItems = ArrayList<IdentifiedModel>()
      .apply { addAll(items) }
    val previousFooter = getFooterModel(effectiveItems)
    if (previousFooter != null) {
      effectiveItems.remove(previousFooter)
    }
    val model = createFooterModel(groupId, mediaId).apply {
      state = AudioCommentFooterModel.EXTENDABLE
    }
    effectiveItems.add(model)
    getItemsLiveData(groupId).b(effectiveItems)
  }

  private fun doInCoroutineScope(block: suspend () -> Unit) {
    // Each call launches in a new scope built from the stored context plus the ThreadPool
    // dispatcher.
    CoroutineScope(coroutineContext + ThreadPool.dispatcher()).launch {
      block()
    }
  }

  private fun getItemsLiveData(groupId: Long): p<List<IdentifiedModel>> {
    // Once created, the object is reused for that group, so observers keep the same p object
    // across loads.
    return itemsByGroup[groupId] ?: run {
      p<List<IdentifiedModel>>().apply { itemsByGroup[groupId] = this }
    }
  }

  private fun createFooterModel(groupId: Long, mediaId: Long): AudioCommentFooterModel {
    return AudioCommentFooterModel(AudioCommentFooterModel.LOADING, groupId, mediaId)
  }

  fun getEmptyStateLiveData(groupId: Long): p<Boolean> {
    return getEmptyState(groupId)
  }

  private fun getEmptyState(groupId: Long): p<Boolean> {
    return emptyStateByGroup[groupId] ?: run {
      p<Boolean>().apply { emptyStateByGroup[groupId] = this }
    }
  }

  private fun getBubbleLiveData(groupId: Long): p<BubbleRemoveEvent> {
    return bubbleByGroup[groupId] ?: run {
      p<BubbleRemoveEvent>().apply { bubbleByGroup[groupId] = this }
    }
  }

  enum class AudioRecordState {
    START_RECORD,
    CANCEL_RECORD,
    FINISH_RECORD
  }

  enum class AudioVoiceState {
    VOICE_ON,
    VOICE_OFF
  }

  /**
   * The companion reads its layout values once from AudioCommentLayout when the class initializes;
   * getViewTypeB and getViewTypeC return the same values as getLayoutId and getMarginId.
   */
  class CommentBubbleConfig {
    var focusIndex: Int = 0
      private set
    var focusCount: Int = 0
      private set

    companion object {
      private var bubbleViewType: Int = AudioCommentBubbleViewHolder.ViewType.defaultViewType()
      private var bubbleLayoutId: Int = AudioCommentLayout.bubbleLayoutId()
      private var bubbleMarginId: Int = AudioCommentLayout.bubbleMarginId()
      private val bubbleWidth: Int = AudioCommentLayout.bubbleWidth()
      private val bubbleHeight: Int = AudioCommentLayout.bubbleHeight()
      private val bubbleGravity: Int = AudioCommentLayout.bubbleGravity()

      fun getViewTypeA(): Int {
        return bubbleViewType
      }

      fun getViewTypeB(): Int {
        return bubbleLayoutId
      }

      fun getViewTypeC(): Int {
        return bubbleMarginId
      }

      fun getLayoutId(): Int {
        return bubbleLayoutId
      }

      fun getMarginId(): Int {
        return bubbleMarginId
      }

      fun getGravity(): Int {
        return bubbleGravity
      }
    }
  }

  class ItemSpacingConfig {
    var topSpacing: Int = 0
      private set
    var bottomSpacing: Int = 0
      private set

    companion object {
      /**
       * These spacing values are shared by all instances, read once from AudioCommentLayout and
       * cannot be changed from outside.
       */
      var leftSpacing: Int = AudioCommentLayout.leftSpacing()
        private set
      var rightSpacing: Int = AudioCommentLayout.rightSpacing()
        private set
      var minSpacing: Int = AudioCommentLayout.minSpacing()
        private set
      var maxSpacing: Int = AudioCommentLayout.maxSpacing()
        private set
    }
  }
}
