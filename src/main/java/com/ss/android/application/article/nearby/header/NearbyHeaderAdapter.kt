/*
 * Lists PoiNavItem entries as an icon with a name. setItems replaces the whole list and redraws
 * it. Tapping an entry with an open URL reads category, group_id and title from that URL's query.
 * It then opens InnerOpinionActivity with those values, the stat params and the current place from
 * the feed callback.
 */
package com.ss.android.application.article.nearby.header

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.opinions.instream.InnerOpinionActivity
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.nearby.model.PoiNavItem
import com.ss.android.article.master.R
import com.ss.android.buzz.ActivityUtils
import com.ss.android.common.util.UriUtils
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.utils.kit.string.StringUtils

class NearbyHeaderAdapter(private val statClient: EventParamHelper?, private val feedCallback: ArticleFeedCallback?) : RecyclerView.Adapter<NearbyHeaderViewHolder>() {

    private val items = mutableListOf<PoiNavItem>()

    /**
     * A null list leaves the adapter empty, and the entries are copied into the adapter's own
     * list.
     */
    fun setItems(items: List<PoiNavItem>?) {
        this.items.clear()
        items?.let { this.items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearbyHeaderViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_nearby_channel_header_item, parent, false)
        return NearbyHeaderViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: NearbyHeaderViewHolder, position: Int) {

        val item = items[position]
        holder.icon.load(item.iconUrl)
        holder.desc.text = item.name
        holder.itemView.setOnClickListener {
            val openUrl = item.openUrl
            // A null or empty URL makes the tap do nothing.
            if (!openUrl.isNullOrEmpty()) {
                val uri = Uri.parse(openUrl)
                val categoryId = StringUtils.getParameterString(uri, "category")
                val groupId = UriUtils.getLong(uri, "group_id")
                // A missing title parameter becomes an empty string.
                val categoryName = StringUtils.getParameterString(uri, "title") ?: ""

                // The value is written into the same helper that is then passed to the activity.
                statClient?.put("enter_inner_type", "icon")

                // The view's context must resolve to an Activity, because this non-null cast
                // throws otherwise.
                val activity = ActivityUtils.getActivity(it.context) as Activity
                InnerOpinionActivity.openInnerOpinion(activity, statClient, null, position = 1, groupId = groupId, sourceCategory = item.category,
                    poiItem = feedCallback?.poiItem, categoryParameter = categoryId, title = categoryName, fromNotification = false
                )
            }
        }
    }
}
