package com.ss.android.application.article.feed.holder.recommend;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.nativeprofile.RecommendUserItemModel;

/**
 * The host of recommended-account cards: the list they show in.
 */
public interface RecommendCardListener {
    /** The impression id reported with the account's events. */
    String getImpressionId(ProfileInfoModel profile);

    /** Takes the card at position off the list. */
    void removeCard(int position);

    void sendCloseEvent(CellRef cell, boolean byUser, long mediaId, String name, String impressionId);

    void notifyItemChanged(int position);

    /** The server confirmed a follow state. */
    void onSubscribeUpdated(long mediaId, boolean followed);

    /** Shows user in the card at position instead of the account shown. */
    void showRecommendUser(int position, RecommendUserItemModel user);
}
