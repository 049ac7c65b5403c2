/*
 * Drives a RecyclerView of coupon or event cards that ends in a load-more item, and handles their
 * taps, favorites and impressions. setItems fills the backing list and adds an empty placeholder
 * at the end, which getItemViewType turns into the load-more row. One shared click listener,
 * handed to every holder, acts on the view id: "view all" and card taps open InnerOpinionActivity,
 * and the favor icon toggles saved state. A favor toggle posts a CouponDetailModel on EventBus,
 * and onFavorChanged applies such a model to matching items with a payload so only the detail part
 * of a card rebinds. Impressions are reported once per group id until clearBoundGroupIds runs.
 */
package com.ss.android.application.app.coupon.card

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.batchaction.BatchActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.coupon.data.CouponRefModel
import com.ss.android.application.app.events.data.EventsRefModel
import com.ss.android.application.app.opinions.instream.InnerOpinionActivity
import com.ss.android.application.app.tracking.events.FavorEvent
import com.ss.android.application.app.tracking.events.UnfavorEvent
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.model.BaseCouponEventsInfo
import com.ss.android.application.article.article.model.CouponInfo
import com.ss.android.application.article.detail.CouponDetailModel
import com.ss.android.application.article.favor.FavorManager
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.view.SSImageWithLoadingView
import com.ss.android.article.master.R
import com.ss.android.buzz.getActivity
import com.ss.android.card.CardItem
import com.ss.android.common.util.UriUtils
import com.ss.android.coremodel.SpipeItem
import com.ss.android.framework.impression.ImpressionHelper
import com.ss.android.framework.impression.ImpressionManager
import com.ss.android.framework.impression.ImpressionTarget
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.kit.string.StringUtils
import org.greenrobot.eventbus.EventBus

/**
 * Works as the RecyclerView adapter through ImpressionTarget, whose mImpressionManager field
 * getImpressionManager fills on first use.
 */
class CouponCardPageAdapter(private val context : Context,val listContext : ArticleFeedCallback) : ImpressionTarget() {

    /**
     * When non-empty, the last entry is always the placeholder added by setItems, so real cards
     * sit at indices 0 to size - 2.
     */
    private val modelList : ArrayList<BaseCouponEventsInfo> = ArrayList()
    /**
     * Group ids whose impression has been reported, so rebinding a card does not report it again
     * until the set is cleared.
     */
    private val boundGroupIds = HashSet<Long>()

    /**
     * Created on the first favor toggle and reused after that.
     */
    private var batchActionHelper: BatchActionHelper? = null

    /**
     * Host feed cell, giving the category, key and timestamp used when a card tap builds its own
     * CellRef.
     */
    var pageInfo : CellRef?= null
    get() {
        return field
    }

    /**
     * Read only as CouponRefModel or EventsRefModel, to find articleClass.
     */
    private var refModel: CardItem? = null

    /**
     * Cached after the first non-null value and kept by setItems, so later changes to refModel are
     * not picked up.
     */
    var articleClass : String? = null
    get() {
        return field
    }
    private set

    companion object {
        const val ITEM_TYPE_CARD = 2
        const val ITEM_TYPE_LOAD_MORE = 1
    }

    /**
     * Has to be called before the first card bind, or articleClass stays null until a later bind
     * finds a ref model.
     */
    fun setRefModel(model: CardItem?) {
        refModel = model
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // Any view type other than the card type gets the load-more layout.
        return if (viewType == ITEM_TYPE_CARD) {
            CouponViewHolder(context,inflater.inflate(R.layout.layout_coupon_events_card_item,parent,false),listContext)
        } else {
            LoadMoreHolder(inflater.inflate(R.layout.layout_card_load_more,parent,false))
        }
    }

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is load-more; for example, setItems with two items gives a list of
        // three, with cards at 0 and 1 and load-more at 2.
        return if (position == modelList.size - 1) ITEM_TYPE_LOAD_MORE else ITEM_TYPE_CARD
    }

    fun getFirstItemWithOpenUrl(): BaseCouponEventsInfo {
        // Throws NoSuchElementException when no item has a non-empty openUrl, unlike the
        // firstOrNull lookup in the click listener.
        return modelList.first { !StringUtils.isEmpty(it.openUrl) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == modelList.size) {
            return
        }
        if (holder is CouponViewHolder) {
            // A coupon ref model is tried before an events one; if refModel is neither, the result
            // stays null.
            articleClass = if (articleClass != null) articleClass else (refModel as? CouponRefModel)?.article_class ?: (refModel as? EventsRefModel)?.article_class
            holder.setArticleClass(articleClass)
            val item = modelList[position]
            holder.bind(item,clickListener)
            // Reports an impression only on the first bind of each group id.
            if (!boundGroupIds.contains(item.groupId)){
                boundGroupIds.add(item.groupId)
                holder.reportImpression(this)
            }
            // Keeps card holders out of the recycle pool.
            holder.setIsRecyclable(false)
        }
        if (holder is LoadMoreHolder) {
            // The load-more holder shares the listener, which acts on the id of the clicked view.
            holder.setClickListener(clickListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is checked; a CouponDetailModel from onFavorChanged rebinds just
        // the detail part, and anything else falls back to a full bind.
        if (payloads.getOrNull(0) is CouponDetailModel && holder is CouponViewHolder) {
            val item = modelList[position]
            holder.bindDetail(item,clickListener)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun getItemId(position: Int) : Long {
        // Ids follow positions, so an item's id changes when the list shifts.
        return position.toLong()
    }

    val clickListener : View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Category comes from the page cell, then from the "category_name" event param, then
            // from a fixed fallback.
            val category = pageInfo?.category ?: listContext?.eventParamHelper?.getString("category_name") ?: "222"
            val detailExtra = listContext?.poiItem
            when (v!!.id) {
                R.id.feed_card_item_view_more_root, R.id.coupon_card_text -> {
                    // Both view-all targets open from the first item with an open URL, and the
                    // click does nothing if no item has one.
                    val firstWithOpenUrl = modelList.firstOrNull { !StringUtils.isEmpty(it.openUrl) } ?: return
                    val openUrlModel = Uri.parse(firstWithOpenUrl.openUrl)
                    // The category, group_id and title query parameters of that URL are passed on
                    // to the inner page.
                    val carName = StringUtils.getParameterString(openUrlModel, "category")
                    val group_id = UriUtils.getLong(openUrlModel, "group_id")
                    val mainTitle = StringUtils.getParameterString(openUrlModel, "title")
                    // enter_inner_type tells the text entry apart from the right-side view-more
                    // entry.
                    if (v.id == R.id.coupon_card_text) {
                        listContext?.eventParamHelper?.putString("enter_inner_type", "view_all")
                    } else {
                        listContext?.eventParamHelper?.putString("enter_inner_type", "right_view_all")
                    }

                    InnerOpinionActivity.openInnerOpinion(v.getActivity() as Activity, listContext?.eventParamHelper, pageInfo, 1, group_id, category, detailExtra, categoryParameter = carName, title = mainTitle, fromNotification = false)
                }
                R.id.root -> {
                    (v.getTag(R.id.tag_bind_data) as? BaseCouponEventsInfo)?.also {
                        // A card tap wraps the item from the view tag in an Article and a new
                        // CellRef, with "" and 0 when pageInfo is null.
                        val article = Article.fromCouponEventsInfo(it)
                        article.mArticleClass = if (it is CouponInfo) "coupon" else "event"
                        val cellRef = CellRef(category,pageInfo?.key ?: "",pageInfo?.timestamp ?: 0,article)
                        if (!it.openUrl.isNullOrEmpty()) {
                            val openUrlModel = Uri.parse(it.openUrl)
                            val carName = StringUtils.getParameterString(openUrlModel, "category")
                            val group_id = UriUtils.getLong(openUrlModel, "group_id")
                            // With no title parameter in the URL, a fixed label is chosen by item
                            // type.
                            val mainTitle = StringUtils.getParameterString(openUrlModel, "title") ?: if (it is CouponInfo) "Recommended Deals" else "Recommended Events"
                            listContext?.eventParamHelper?.putString("enter_inner_type", "click")
                            InnerOpinionActivity.openInnerOpinion(v.getActivity() as Activity, listContext?.eventParamHelper, cellRef, 1, group_id, category, detailExtra, categoryParameter = carName, title = mainTitle, fromNotification = false)
                        } else {
                            // Without an open url, fall back to the fixed deals / events category
                            val carName = if (it is CouponInfo) "547" else "548"
                            // With no URL, the item's own group id is used.
                            val group_id = it.groupId
                            val mainTitle = if (it is CouponInfo) "Recommended Deals" else "Recommended Events"
                            listContext?.eventParamHelper?.putString("enter_inner_type", "click")
                            InnerOpinionActivity.openInnerOpinion(v.getActivity() as Activity, listContext?.eventParamHelper, cellRef, 1, group_id, category, detailExtra, categoryParameter = carName, title = mainTitle, fromNotification = false)
                        }

                    }
                }
                R.id.coupon_favor -> {
                    val tag = v.getTag(R.id.tag_bind_data)
                    (tag as? BaseCouponEventsInfo)?.also { couponinfo ->
                        if (v is SSImageWithLoadingView && !v.startLoading()) {
                            // The saved state is flipped on the item before the Article is built
                            // from it.
                            val isFavor = !couponinfo.user_repin
                            couponinfo.user_repin = isFavor
                            val article = Article.fromCouponEventsInfo(couponinfo)
                            if (batchActionHelper == null) {
                                batchActionHelper = BatchActionHelper(BaseApplication.getInstance(), AppData.inst())
                            }
                            // The action code depends on whether the item is being saved or
                            // unsaved.
                            val stateAction = if (isFavor) 4 else 5
                            AppData.inst().setLastActionTime(System.currentTimeMillis())
                            val platformList = SpipeData.getInstance().getLoggedInPlatforms()
                            if (isFavor) {
                                // A null or empty list of logged-in platforms is passed as null;
                                // unsaving uses doAction with no platforms.
                                batchActionHelper?.doActionWithPlatforms(stateAction, article, if (platformList.isNullOrEmpty()) null else platformList)
                                // The toast is shown only when saving.
                                ToastUtils.show("Done! It's under 'Saved' in your profile", 0)
                            } else {
                                batchActionHelper?.doAction(stateAction, article)
                            }
                            FavorManager.onFavorChanged(isFavor, article)
                            // Goes to EventBus subscribers; onFavorChanged takes this model to
                            // update matching items.
                            EventBus.getDefault().post(CouponDetailModel(article.mItemId, isFavor))
                            // The event type follows the new state, and its view section is always
                            // "group_list".
                            val eventParamHelper = if (isFavor) FavorEvent() else UnfavorEvent()
                            eventParamHelper.mViewSection = "group_list"
                            // Builds a new param helper from the feed's helper, adds the item
                            // fields and articleClass, and reports it as a v3 event.
                            EventParamHelper(listContext?.eventParamHelper, "CouponCardPageAdapter").apply {
                                putString("favor_position", "group_list")
                                putLong("media_id", couponinfo.media_id)
                                putLong("group_id", couponinfo.groupId)
                                putLong("item_id", couponinfo.itemId)
                                putString("article_class", articleClass)
                                putString("impr_id", couponinfo.imprId)
                            }.also { EventReporter.report(BaseApplication.getInstance(), eventParamHelper.toV3(it)) }
                            // Ends the loading state with the new saved value.
                            v.finishLoading(isFavor)
                        }
                    }
                }
            }
        }
    }

    fun setItems(items : List<BaseCouponEventsInfo>?) {
        modelList.clear()
        // A null or empty list leaves the adapter with zero rows and no load-more item; n items
        // give n + 1 rows.
        if (!items.isNullOrEmpty()) {
            modelList.addAll(items)
            // Trailing placeholder backs the load-more item
            modelList.add(BaseCouponEventsInfo())
        }
        // Full refresh, because the size and every position may have changed.
        notifyDataSetChanged()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? CouponViewHolder)?.onAdapterAttached(this)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? CouponViewHolder)?.onViewAttached()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? CouponViewHolder)?.onViewDetached()
    }

    override fun getImpressionManager(): ImpressionManager {
        // The category name is passed only when the param exists; otherwise it is null.
        val categoryName = listContext?.eventParamHelper?.run { if (hasParam("category_name")) getParamOrDefault("category_name", "") else null }
        // Created once and then reused from mImpressionManager.
        mImpressionManager = mImpressionManager ?: ImpressionHelper.getInstance().createImpressionManager(context,1,categoryName,listContext?.eventParamHelper)
        return mImpressionManager
    }

    fun onFavorChanged(detail : CouponDetailModel) {
        // Every item whose itemId matches is updated, and the model is sent as the payload so the
        // partial bind handles it.
        modelList.forEachIndexed { index, couponInfo ->
            if (couponInfo.itemId == detail.itemId) {
                couponInfo.user_repin = detail.isFavor
                notifyItemChanged(index,detail)
            }
        }
    }

    fun refreshData() {
        // refreshData and reloadData both only refresh impressions and leave the list as it is.
        refreshImpressions()
    }

    fun reloadData() {
        refreshImpressions()
    }

    /**
     * After clearing, the next bind of each card reports its impression again.
     */
    fun clearBoundGroupIds(){
        boundGroupIds.clear()
    }
}
