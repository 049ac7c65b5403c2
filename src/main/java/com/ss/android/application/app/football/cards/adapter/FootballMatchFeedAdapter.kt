/*
 * Shows a list of football match cards in which every position but the last is a match card and
 * the last is a "view more" item. setCards replaces the whole list. updateSubscribed, updateStatus
 * and updateCard each find a card by match id and send a targeted change notification, whose
 * payload chooses between a full rebind and a status-only rebind. Binding a real card reports an
 * impression to the presenter, and the lifecycle callbacks are forwarded to the holders. Every
 * holder, the view-more one included, is handled as a FootballMatchCardViewHolder.
 */
package com.ss.android.application.app.football.cards.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.cards.FootballCardPresenter
import com.ss.android.application.app.football.cards.viewholder.FootballMatchCardViewHolder
import com.ss.android.application.app.football.cards.viewholder.FootballViewMoreViewHolder
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.article.master.R

class FootballMatchFeedAdapter(val presenter: FootballCardPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val VIEW_TYPE_CARD = 1
        private val VIEW_TYPE_VIEW_MORE = 2

    }

    private val cards: MutableList<FootballMatchFeedCardItemModel> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCardViewHolder(parent, viewType)
    }

    /**
     * Any type other than VIEW_TYPE_CARD inflates the view-more layout, and clicks on that holder
     * reach the presenter with a null card.
     */
    fun createCardViewHolder(parent: ViewGroup, viewType: Int): FootballMatchCardViewHolder {
        return if (viewType != VIEW_TYPE_CARD) {
            FootballViewMoreViewHolder(viewMoreClickListener,
                    LayoutInflater.from(parent.context).inflate(R.layout.football_feed_match_card_item_view_more, parent, false))
        } else {
            FootballMatchCardViewHolder(presenter,
                    LayoutInflater.from(parent.context).inflate(R.layout.football_feed_match_card_item_view_holder, parent, false))
        }
    }

    private val viewMoreClickListener = View.OnClickListener {
        presenter.onViewMoreClicked(null)
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as FootballMatchCardViewHolder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindItem(holder as FootballMatchCardViewHolder, position, payloads)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as FootballMatchCardViewHolder)
    }

    /**
     * The super call runs before the holder's own hook; attachHolder and detachHolder below follow
     * the same order.
     */
    fun recycleHolder(holder: FootballMatchCardViewHolder) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        attachHolder(holder as FootballMatchCardViewHolder)
    }

    fun attachHolder(holder: FootballMatchCardViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachHolder(holder as FootballMatchCardViewHolder)
    }

    fun detachHolder(holder: FootballMatchCardViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position is view-more. With 5 cards, positions 0 to 3 are cards and 4 is
        // view-more; with 1 card, position 0 is view-more. The last card model is still bound into
        // the view-more holder.
        return if (position in 0 until cards.size - 1) {
            VIEW_TYPE_CARD
        } else {
            VIEW_TYPE_VIEW_MORE
        }
    }

    fun bindItem(holder: FootballMatchCardViewHolder, position: Int) {
        // Out-of-range positions are ignored. Impressions are reported only for card positions, so
        // the view-more item never counts as one.
        val data = cards.getOrNull(position) ?: return
        holder.bind(data)
        if (getItemViewType(position) == VIEW_TYPE_CARD) {
            presenter.onCardImpression(data)
        }
    }

    fun bindItem(holder: FootballMatchCardViewHolder, position: Int, payloadList: MutableList<Any>) {
        val card = cards.getOrNull(position) ?: return
        // Only the first payload is read. 100 forces a full bind, 101 rebinds just the match
        // status, and an empty list or any other value falls back to a full bind.
        when (payloadList.getOrNull(0)) {
            100 -> {
                bindItem(holder, position)
            }
            101 -> {
                holder.bindMatchStatus(card)
            }
            else -> {
                bindItem(holder, position)
            }
        }
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * don't reach it, and then redraws everything.
     */
    fun setCards(data: MutableList<FootballMatchFeedCardItemModel>) {
        cards.clear()
        cards.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Linear scan that returns the index of the first card whose match id equals matchId, or -1 if
     * there is none; cards with no match never equal a non-null id.
     */
    private fun indexOfMatch(matchId: String?): Int {
        cards.forEachIndexed { index, card ->
            if (card.match?.id == matchId) {
                return index
            }
        }
        return -1
    }

    /**
     * Null ids and unknown matches are ignored. Payload 100 gives a full rebind, so the new
     * subscription state is drawn.
     */
    fun updateSubscribed(matchId: String?, status: Boolean) {
        matchId ?: return
        val idx = indexOfMatch(matchId)
        if (idx != -1) {
            cards[idx]?.match?.subscribed = status
            notifyItemChanged(idx, 100)
        }
    }

    fun updateStatus(matchId: String?) {
        matchId ?: return
        val idx = indexOfMatch(matchId)
        if (idx != -1) {
            // Sets status to 2 and sends payload 101, so only the status part of the holder is
            // rebound.
            cards[idx]?.match?.status = 2
            notifyItemChanged(idx, 101)
        }
    }

    fun updateCard(cardModel: FootballMatchFeedCardItemModel?) {
        cardModel ?: return
        // The replacement is located by its own match id, so a card without one is dropped. The
        // notification carries no payload and therefore rebinds fully.
        val matchId = cardModel.match?.id ?: return
        val idx = indexOfMatch(matchId)
        if (idx != -1) {
            cards[idx] = cardModel
            notifyItemChanged(idx)
        }
    }

}
