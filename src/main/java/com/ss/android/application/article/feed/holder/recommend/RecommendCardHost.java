/*
 * Each callback works through the list adapter. A card is found by reading the adapter's item at a
 * data position and taking its RecommendUserCard data, and a change to a card is pushed back as a
 * row change. Only notifyItemChanged adds the header count to turn a data position into an adapter
 * row.
 */
package com.ss.android.application.article.feed.holder.recommend;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.nativeprofile.RecommendUserItemModel;

/**
 * The host of a feed list's recommended-account cards: it takes cards off the list, shows the
 * next account in a card, and keeps the follow state of the accounts the cards hold.
 */
public class RecommendCardHost implements RecommendCardListener {
    private final ArticleListAdapter adapter;

    public RecommendCardHost(ArticleListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * An item that is not a CellRef gives null; otherwise the result is the cell's data for the
     * card class.
     */
    private RecommendUserCard cardAt(int position) {
        Object item = adapter.getItem(position);
        return item instanceof CellRef ? ((CellRef) item).getData(RecommendUserCard.class) : null;
    }

    @Override
    public String getImpressionId(ProfileInfoModel profile) {
        return profile != null ? profile.getImpressionId() : null;
    }

    @Override
    public void removeCard(int position) {
        adapter.removeCellAt(position);
    }

    @Override
    public void sendCloseEvent(CellRef cell, boolean byUser, long mediaId, String name, String impressionId) {
        // Only the media id, impression id and byUser go into the event.
        EventReporter.report(new CloseEvent(mediaId, impressionId, byUser));
    }

    @Override
    public void notifyItemChanged(int position) {
        // Card positions count data cells only, while adapter rows include headers; with 2
        // headers, card 3 is row 5.
        adapter.notifyItemChanged(adapter.getHeaderCount() + position);
    }

    @Override
    public void onSubscribeUpdated(long mediaId, boolean followed) {
        // Every data cell is walked, so an account with that media id gets the same follow state
        // in each card that holds it; no row is redrawn here.
        for (int i = 0; i < adapter.getDataCount(); i++) {
            RecommendUserCard card = cardAt(i);
            if (card != null && card.users != null) {
                for (RecommendUserItemModel user : card.users) {
                    if (user.getMediaId() == mediaId) {
                        user.setIsFollowed(followed);
                    }
                }
            }
        }
    }

    @Override
    public void showRecommendUser(int position, RecommendUserItemModel user) {
        RecommendUserCard card = cardAt(position);
        if (card != null && user != null) {
            // Setting shownUser first makes getShownUser return it when the row rebinds, instead
            // of falling back to the first account; a missing card or null user changes nothing.
            card.shownUser = user;
            notifyItemChanged(position);
        }
    }

    /** The user closed a recommended-account card. */
    static class CloseEvent extends StatisticEvent2 {
        /**
         * Gson writes these fields under these names when it serializes the event.
         */
        @com.google.gson.annotations.SerializedName("media_id")
        final long mediaId;
        @com.google.gson.annotations.SerializedName("impr_id")
        final String imprId;
        @com.google.gson.annotations.SerializedName("by_user")
        final boolean byUser;

        CloseEvent(long mediaId, String imprId, boolean byUser) {
            this.mediaId = mediaId;
            this.imprId = imprId;
            this.byUser = byUser;
        }

        @Override
        public String getTagName() {
            return "recommend_card_close";
        }
    }
}
