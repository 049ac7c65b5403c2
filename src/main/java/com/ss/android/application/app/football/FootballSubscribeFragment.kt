/*
 * Feed fragment that shows the user's subscribed football teams and hashtags as a horizontal strip
 * above the feed, and opens the opinion editor with the football setting hashtags prefilled.
 * registerObservers hooks it to the feed callback registry and to SubscribeManager, and onDestroy
 * removes the manager listener. Each subscription change, view creation or local-init event calls
 * refreshSubscribedTeams, which rebuilds the model list. The RecyclerView and adapter are set up
 * only on the first refresh after a view exists, and later refreshes only push new data.
 * onDestroyView drops the view references so the next view builds the list again.
 */
package com.ss.android.application.app.football

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.cards.viewholder.FootballTeamAdapter
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.application.app.football.entity.ProfileImageItem
import com.ss.android.application.app.opinions.entrance.OpinionEntryHelper
import com.ss.android.application.article.feed.FeedContentFragment
import com.ss.android.application.article.feed.holder.callback.FeedCallback
import com.ss.android.application.article.subscribe.SubscribeManager
import com.ss.android.application.subscribe.SubscribeEvents
import com.ss.android.application.subscribe.model.SubscribeHashtagItem
import com.ss.android.article.master.R
import com.ss.android.buzz.BzImage
import com.ss.android.milevik.tools.dynamic.base.utils.AnimatorUtils
import com.ss.android.uilib.utils.ViewUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FootballSubscribeFragment : FeedContentFragment(), FeedCallback, SubscribeEvents.SubscribeListener {
    private var rootView: View? = null
    private var sourceListView: RecyclerView? = null
    private var teamAdapter: FootballTeamAdapter? = null

    /**
     * Registration here is paired with removeListener in onDestroy; skipping either would leave or
     * miss subscription callbacks.
     */
    override fun registerObservers() {
        super.registerObservers()
        FeedCallbackRegistry.register(103, true, this)
        SubscribeManager.getInstance().addListener(this)
    }

    /**
     * rootView must be set before refreshing, since refreshSubscribedTeams returns early without
     * it.
     */
    override fun onViewCreated(view: View) {
        this.rootView = view
        refreshSubscribedTeams()
    }

    override fun onSubscriptionChanged(id: Long, subscribed: Boolean) {
        refreshSubscribedTeams()
    }

    private fun refreshSubscribedTeams() {
        // Events can arrive before the view exists or after onDestroyView cleared it; then nothing
        // is built.
        if (AnimatorUtils.isNull(this.rootView)) {
            return
        }
        val sourceItems: MutableList<FootballTeamItemModel> = ArrayList<FootballTeamItemModel>()
        val subscribeManager: SubscribeManager = SubscribeManager.getInstance()
        val subscribedItems: List<Any> = subscribeManager.subscribeList
        for (item in subscribedItems) {
            if (item is SubscribeHashtagItem) {
                // Only items with a positive id that are hashtags or teams are kept; other
                // subscription types are skipped.
                if (item.getId() > 0 && (item.isHashtag() || item.isTeam())) {
                    val id: String = item.getId().toString()
                    val text: String? = item.getName()
                    val image: BzImage? = item.getImage()
                    val imageItem: ProfileImageItem? = if (image != null) toProfileImageItem(image) else null
                    val isSubscribed: Boolean = item.getSubscribeStatus() == 1
                    // Here the hashtag check wins, so an item flagged as both becomes type 2,
                    // unlike getSubscribeItemType, which favors the team.
                    val teamItemType: Int = if (item.isHashtag()) 2 else 1
                    sourceItems.add(FootballTeamItemModel(id, text, null, imageItem, isSubscribed, 0, teamItemType))
                }
            }
        }
        // If the list already exists, or there is no context, only the data is refreshed. With no
        // context and no list the adapter is still null, so nothing happens.
        if (!AnimatorUtils.isNull(this.sourceListView) || AnimatorUtils.isNull(getContext())) {
            if (this.teamAdapter != null) {
                this.teamAdapter!!.setData(sourceItems)
            }
            return
        }
        this.sourceListView = this.rootView?.findViewById<RecyclerView>(R.id.subscribed_source_list)
        val layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        this.sourceListView?.setLayoutManager(layoutManager)
        this.sourceListView?.setFadingEdgeLength(0)
        this.sourceListView?.setHorizontalFadingEdgeEnabled(false)
        // getContext() is non-null here because a null context returned above.
        this.teamAdapter = FootballTeamAdapter(getContext()!!, eventParamHelper)
        this.sourceListView?.setAdapter(teamAdapter)
        // Every item gets 16dp top, bottom and left margins, and only the last one also gets a
        // right margin, so the strip has equal padding at both ends.
        this.sourceListView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val marginSize: Int = ViewUtils.dpToPx(16).toInt()

            override fun getItemOffsets(outRect: Rect, view: View,
                                        parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = marginSize
                outRect.bottom = marginSize
                outRect.left = marginSize
                outRect.right = 0
                // getPosition is zero-based, so with 3 items the last is at position 2, which
                // gives 3 and matches itemCount.
                val position: Int = layoutManager.getPosition(view) + 1
                // Only the last item gets a trailing margin
                val adapter: FootballTeamAdapter? = teamAdapter
                if (adapter != null) {
                    if (position == adapter.itemCount) {
                        outRect.right = marginSize
                    }
                }
            }
        })
        teamAdapter!!.setData(sourceItems)
    }

    protected override fun bindOpinionEntrance() {
        // The entry is given the repost JSON built from the saved football setting hashtags, so
        // new posts start with those tags.
        OpinionEntryHelper.showEntryWithSource(this.mRootView as ViewGroup,
                getOpinionEditEntryPageKey().first as String, getOpinionEditEntryPageKey().second as String, mEventParamHelper, FootballRepostHelper.buildRepostJson(),
                getOpinionEntryParams())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubsribeManagerLocalInited(event: SubscribeEvents.SubscribeLocalInitEvent?) {
        // Only a status of 0 triggers a refresh, and only while the view is still valid.
        if (event == null || event.status != 0) {
            return
        }
        if (isViewValid()) {
            refreshSubscribedTeams()
        }
    }

    private fun toProfileImageItem(image: BzImage): ProfileImageItem {
        return ProfileImageItem(image, null, null)
    }

    override fun onDestroy() {
        SubscribeManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onSubscribeStateChanged(id: Long, subscribed: Boolean) {
    }


    override fun onDestroyView() {
        // Clearing these makes the next onViewCreated take the first-time setup path again with
        // the new view.
        this.sourceListView = null
        this.teamAdapter = null
        this.rootView = null
        super.onDestroyView()
    }
}
