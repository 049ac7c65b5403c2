/*
 * Builds and starts the intent that opens an article's detail screen, using either bare ids or a
 * feed cell. Every entry point goes through createIntent, which picks the target activity from
 * list style, detail type and cell, then adds article, statistics, list-style and favorite extras.
 * The cell-based launchers also cache the cell under its list key and add category extras.
 * createIntent sets the shared sCategoryOverride flag as a side effect, and the cell-based
 * launchers read and clear it only after that call, so this order of steps must be kept.
 */
package com.ss.android.application.article.detail.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleTypes
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.service.DetailActivityClasses
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.OpinionSettingsHolder
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.community.detail.CommunityDetailActivityProvider
import com.ss.android.framework.statistic.params.EventParamHelper

/**
 * A single shared instance, so sCategoryOverride is one flag shared by every caller.
 */
object ArticleDetailLauncher {

    // Set when the resolved activity is the comment activity; consumed by the next launch
    private var sCategoryOverride: Boolean = false

    /**
     * Opens a detail screen without a feed cell, so createIntent gets listType 0 and listStyle -1;
     * isComment becomes the section "comment".
     */
    fun launch(context: Context, groupId: Long, itemId: Long, aggrType: Int, imprId: Long, detailType: Int, isComment: Boolean, logExtra: String, eventParamHelper: EventParamHelper) {

        val intent = createIntent(
            context = context,
            eventParamHelper = eventParamHelper,
            cellRef = null,
            groupId = groupId,
            itemId = itemId,
            aggrType = aggrType,
            listType = 0,
            detailType = detailType,
            imprId = imprId,
            logExtra = logExtra,
            section = if (isComment) "comment" else "",
            listStyle = -1
        )
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // When context is not an Activity, FLAG_ACTIVITY_NEW_TASK is set both here and in
        // createIntent; addFlags ORs the bit in, so the flags stay the same.
        context.startActivity(intent)
    }

    /**
     * Returns without starting anything when no article can be resolved from the cell; bundle and
     * options are optional.
     */
    fun launchFromActivity(
        act: Activity,
        requestCode: Int,
        cellRef: com.ss.android.application.article.article.CellRef,
        listType: Int,
        eventParamHelper: EventParamHelper,
        isComment: Boolean,
        bundle : Bundle? = null,
        options: ActivityOptionsCompat? = null
    ) {
        val article = getArticle(cellRef) ?: return
        val section = if (isComment) "comment" else ""

        // the favorite list keeps its own list style
        val listStyle = when(listType) {
            // For example, listType 2 uses mFavorListStyle, any other listType uses mListStyle,
            // and a cell with no own article gives -1.
            2 -> cellRef.article?.mFavorListStyle ?: -1
            else ->  cellRef.article?.mListStyle ?: -1
        }

        // Caching happens before the intent is built; the returned key is handed to the detail
        // screen as article_list_data_key.
        val listDataKey = cacheListData(cellRef, listType)
        val intent = createIntent(
            context = act,
            eventParamHelper = eventParamHelper,
            cellRef = cellRef,
            groupId = article.mGroupId,
            itemId = article.mItemId,
            aggrType = article.mAggrType,
            listType = listType,
            detailType = article.mDetailType,
            imprId = article.mImprId?.toLongOrNull() ?: 0,
            logExtra = cellRef.logExtra,
            section = section,
            listStyle = listStyle
        )
        intent.putExtra("article_list_data_key", listDataKey)
        // Category extras are written after createIntent, so they are added to the intent's
        // existing extras.
        putCategoryExtras(intent, cellRef)
        if (bundle != null) {
            // Any key in the caller's bundle replaces the same key set above.
            intent.putExtras(bundle)
        }
        // Reads the flag just set by the createIntent call above. Because this block runs last,
        // "534" replaces the cell's category, which moves to source_category, and
        // category_parameter becomes the group id.
        if (sCategoryOverride) {
            sCategoryOverride = false
            intent.putExtra("category", "534")
            intent.putExtra("source_category", cellRef.category)
            intent.putExtra("category_parameter", article.mGroupId)
        }
        // A null options gives a null bundle; the result returns to act under requestCode.
        ActivityCompat.startActivityForResult(act, intent, requestCode, options?.toBundle())
    }

    fun launchFromFragment(
        fragment: Fragment,
        requestCode: Int,
        cellRef: com.ss.android.application.article.article.CellRef,
        listType: Int,
        eventParamHelper: EventParamHelper,
        isComment: Boolean,
        bundle : Bundle?,
        options: ActivityOptionsCompat?
    ) {
        val article = getArticle(cellRef) ?: return
        // A fragment with no context gives null here, and nothing is launched.
        val context = fragment.context ?: return
        val section = if (isComment) "comment" else ""

        // the favorite list keeps its own list style
        val listStyle = when(listType) {
            2 -> cellRef.article?.mFavorListStyle ?: -1
            else ->  cellRef.article?.mListStyle ?: -1
        }
        val listDataKey = cacheListData(cellRef, listType)
        val intent = createIntent(
            context = context,
            eventParamHelper = eventParamHelper,
            cellRef = cellRef,
            groupId = article.mGroupId,
            itemId = article.mItemId,
            aggrType = article.mAggrType,
            listType = listType,
            detailType = article.mDetailType,
            imprId = article.mImprId?.toLongOrNull() ?: 0,
            logExtra = cellRef.logExtra ?: "",
            section = section,
            listStyle = listStyle
        )
        intent.putExtra("article_list_data_key", listDataKey)
        putCategoryExtras(intent, cellRef)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        if (sCategoryOverride) {
            sCategoryOverride = false
            intent.putExtra("category", "534")
            intent.putExtra("source_category", cellRef.category)
            intent.putExtra("category_parameter", article.mGroupId)
        }
        // The result is delivered to the fragment rather than to its activity.
        fragment.startActivityForResult(intent, requestCode, options?.toBundle())
    }


    /**
     * Picks the article from a nested cell, chosen by cellType. For example, cellType 21 with
     * listIndex 2 and three cells returns cells[2].article. A missing list or an out-of-range
     * index gives null.
     */
    private fun getArticle(cellRef: com.ss.android.application.article.article.CellRef?): Article? {
        return when {
            cellRef == null -> null
            cellRef.cellType == 11 -> {
                val childIndex = cellRef.childIndex
                if (cellRef.childCells != null && childIndex >= 0 && childIndex < cellRef.childCells.size) {
                    cellRef.childCells[childIndex].article
                }
                else {
                    null
                }
            }
            cellRef.cellType == 21 -> {
                val listIndex = cellRef.listIndex
                if (cellRef.cells != null && listIndex >= 0 && listIndex < cellRef.cells.size) {
                    cellRef.cells[listIndex].article
                }
                else {
                    null
                }
            }
            // Types 30 and 70 both index cells by groupIndex.
            cellRef.cellType == 30 || cellRef.cellType == 70 -> {
                val groupIndex = cellRef.groupIndex
                if (cellRef.cells != null && groupIndex >= 0 && groupIndex < cellRef.cells.size) {
                    cellRef.cells[groupIndex].article
                }
                else {
                    null
                }
            }
            else -> {
                // All other cell types use the cell's own article, which may itself be null.
                cellRef.article
            }
        }
    }

    /**
     * The relatedGroupId and relatedItemId defaults are 0, and no caller here passes them, so the
     * related-click keys are not added.
     */
    private fun createIntent(
        context: Context,
        eventParamHelper: EventParamHelper,
        cellRef: com.ss.android.application.article.article.CellRef?,
        groupId: Long,
        itemId: Long,
        aggrType: Int,
        listType: Int,
        detailType: Int,
        imprId: Long,
        logExtra: String?,
        section: String,
        relatedGroupId: Long = 0L,
        relatedItemId: Long = 0L,
        listStyle: Int
    ): Intent {
        val intent = Intent()
        //route
        val activityClass = resolveActivityClass(cellRef, listType, detailType, listStyle, section)
        // Overwritten on every call, so each launch starts from the result of its own route.
        sCategoryOverride = OpinionNavigator.commentActivityClass == activityClass
        intent.setClass(context, activityClass)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        //extras
        putArticleExtras(
            intent = intent,
            groupId = groupId,
            itemId = itemId,
            aggrType = aggrType,
            listType = listType,
            detailType = detailType,
            imprId = imprId,
            logExtra = logExtra,
            section = section
        )
        putStatisticsExtras(
            intent = intent,
            eventParamHelper = eventParamHelper,
            groupId = groupId,
            itemId = itemId,
            relatedGroupId = relatedGroupId,
            relatedItemId = relatedItemId
        )
        intent.putExtra("list_style", listStyle)
        // A favorite-list launch (listType 2) is always marked favored. Otherwise the article's
        // mUserRepin is used, and a missing cell gives false.
        intent.putExtra("is_favored", if (listType == 2) true else cellRef?.article?.mUserRepin?:false)
        return intent
    }

    /**
     * category is written only when non-empty, while category_parameter is written every time.
     */
    private fun putCategoryExtras(intent: Intent, cellRef: com.ss.android.application.article.article.CellRef) {
        if (!TextUtils.isEmpty(cellRef.category)) {
            intent.putExtra("category", cellRef.category)
        }
        intent.putExtra("category_parameter", cellRef.categoryParameter)
    }

    private fun putStatisticsExtras(
        intent: Intent,
        eventParamHelper: EventParamHelper,
        groupId: Long,
        itemId: Long,
        relatedGroupId: Long,
        relatedItemId: Long
    ) {
        // Builds a helper from the passed one and this class's name, then adds the ids.
        val helper = EventParamHelper(eventParamHelper, ArticleDetailLauncher::class.java.name)
        helper.put("group_id", groupId)
        helper.put("item_id", itemId)
        // Only a positive related group id adds the related-click keys.
        if (relatedGroupId > 0) {
            helper.put("enter_from", "click_related")
            helper.put("comment_click_by", "click_other")
            helper.put("related_group_id", relatedGroupId)
            helper.put("related_item_id", relatedItemId)
        }
        // This runs after putArticleExtras in createIntent, so any same-named key in the built
        // bundle replaces the earlier value.
        intent.putExtras(helper.build(null))
    }

    private fun putArticleExtras(
        intent: Intent,
        groupId: Long,
        itemId: Long,
        aggrType: Int,
        listType: Int,
        detailType: Int,
        imprId: Long,
        logExtra: String?,
        section: String?
    ) {
        intent.putExtra("group_id", groupId)
        intent.putExtra("item_id", itemId)
        intent.putExtra("aggr_type", aggrType)
        intent.putExtra("detail_type", detailType)
        // A missing or unparsable impression id reaches here as 0 and is left out.
        if (imprId > 0) {
            intent.putExtra("impr_id", imprId)
        }
        if (!TextUtils.isEmpty(section)) {
            intent.putExtra("section", section)
        }
        if (!TextUtils.isEmpty(logExtra)) {
            intent.putExtra("log_extra", logExtra)
        }
        intent.putExtra("list_type", listType)
        // True when listType is 0 or negative, as in launch().
        intent.putExtra("view_single_id", listType <= 0)

        // Only set when the active player's article matches both ids. A null playing article makes
        // the comparison false.
        var isVideoContinuePlay = false
        if (VideoCenter.getInstance().isActive) {
            if (VideoCenter.getInstance().playingArticle?.mGroupId == groupId) {
                if (VideoCenter.getInstance().playingArticle?.mItemId == itemId) {
                    isVideoContinuePlay = true
                }
            }
        }
        intent.putExtra("video_continue_play", isVideoContinuePlay)
    }

    /**
     * The first matching branch wins, so opinion style is checked before web, live video, events,
     * community and video.
     */
    private fun resolveActivityClass(
        cellRef: com.ss.android.application.article.article.CellRef?,
        listType: Int,
        detailType: Int,
        listStyle: Int,
        section: String?
    ): Class<out Activity> {

        return when {
            ArticleTypes.isOpinionStyle(listStyle) -> {
                // The comment activity is chosen only when the category isn't "545", detailType
                // isn't 17, listType is 1, the inner opinion setting exists and is enabled, and
                // the section is empty. Any other case falls through to the opinion activity.
                if (cellRef?.category != "545"
                    && detailType != 17
                    && listType == 1
                ) {
                    val settings = OpinionSettingsHolder.settingsHolder.value
                    if (settings != null) {
                        val innerSetting = settings.innerOpinionSetting
                        if (innerSetting != null && innerSetting.isEnabled && TextUtils.isEmpty(section)) {
                            return OpinionNavigator.commentActivityClass!!
                        }
                    }
                }
                // The !! throws if the opinion activity class is null.
                OpinionNavigator.opinionActivityClass!!
            }
            ArticleTypes.isWebStyle(listStyle) -> {
                BrowserActivity::class.java
            }
            // Unlike the style checks, this test takes the cell itself.
            ArticleTypes.isLiveVideoFeed(cellRef) -> {
                DetailActivityClasses.sLiveVideoFeedActivityClass
            }
            ArticleTypes.isEventsStyle(listStyle) -> {
                DetailActivityClasses.sEventsDetailActivityClass
            }
            ArticleTypes.isCommunityType(detailType) -> {
                // The !! throws if the provider returns no class.
                CommunityDetailActivityProvider.instance.getActivityClass()!!
            }
            ArticleTypes.isVideoDetailType(detailType) -> {
                DetailActivityClasses.sNewVideoDetailActivityClass
            }
            else -> {
                DetailActivityClasses.sNewDetailActivityClass
            }
        }
    }

    /**
     * Stores a one-item feed holding just this cell at position 0 under listType and the article's
     * listKey. It uses "" when no article or key resolves, and returns the same key.
     */
    private fun cacheListData(cellRef: com.ss.android.application.article.article.CellRef, listType: Int): String {
        val listKey = getArticle(cellRef)?.listKey ?: ""
        val feedParams = FeedParams()
        feedParams.cells = listOf(cellRef)
        feedParams.position = 0
        AppData.getArticleCache().cacheList(feedParams, listType, listKey)
        return listKey
    }
}
