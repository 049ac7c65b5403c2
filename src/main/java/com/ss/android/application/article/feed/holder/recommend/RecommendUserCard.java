package com.ss.android.application.article.feed.holder.recommend;

import com.google.gson.annotations.SerializedName;
import com.ss.android.card.CardItem;
import com.ss.android.nativeprofile.RecommendUserItemModel;

import java.util.List;

/**
 * A recommended-account card of the feed (cell type 420): the accounts it recommends, one shown
 * at a time.
 */
public class RecommendUserCard implements CardItem {
    public static final int CELL_TYPE = 420;

    @SerializedName("users")
    public List<RecommendUserItemModel> users;
    @SerializedName("impr_id")
    public String imprId;
    /** The account shown now: the first, or the one recommended after a follow. */
    public transient RecommendUserItemModel shownUser;

    public RecommendUserItemModel getShownUser() {
        if (shownUser == null && users != null && !users.isEmpty()) {
            shownUser = users.get(0);
        }
        return shownUser;
    }
}
