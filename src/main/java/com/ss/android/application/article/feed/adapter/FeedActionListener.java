/*
 * Turns the generic calls that feed cells make on ArticleFeedCallback into named feed actions.
 * Each default method below forwards one callback to the abstract action it stands for and passes
 * its arguments on, so an implementer writes only the named actions. Calls carrying an AdInfo act
 * only for a FeedAd and ignore other ads, and calls carrying a PagePosition cast it to
 * ActionPosition. Event tracking also goes through here, since getEventTracker returns the feed's
 * page event.
 */
package com.ss.android.application.article.feed.adapter;

import android.os.Bundle;
import android.view.View;

import com.ss.android.application.article.ad.model.ad.AdInfo;
import com.ss.android.application.article.ad.model.ad.FeedAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.application.article.feed.FeedItem2;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.detailaction.ActionPosition;
import com.ss.android.detailaction.PagePosition;
import com.ss.android.framework.statistic.event.Event;
import com.ss.android.framework.statistic.event.PageEvent;
import com.ss.android.framework.statistic.event.StatisticEvent4;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.DetailActionItemView;

import java.util.Map;

/**
 * What a feed list does with the actions taken on its cells. The cells speak to their list through
 * ArticleFeedCallback, whose calls this interface answers with the action each one stands for
 * (a like, a share, a comment, a click...).
 */
public interface FeedActionListener extends ArticleFeedCallback {
    void onItemClick(CellRef cell, View clickView, Bundle extraValues);

    void onTopicClick(CellRef cell, View view, String clickBy);

    /** The "more" button of a cell; type 0 for an article, 5 for an ad. */
    void onMoreActionClick(CellRef cell, View view, int type, EventParamHelper helper);

    void onShareClick(CellRef cell, View view, ActionPosition position);

    void onRepostClick(CellRef cell, View view, ActionPosition position);

    void onFollowClick(Article article, DetailActionItemView subscribeBtn);

    void onCommentClick(CellRef cell, View view, boolean autoShowInput);

    /** A like (isDigg) or bury; true when it was accepted. */
    boolean onDiggClick(ArticleFeedHolder holder, CellRef cell, View view, View view1, boolean isDigg, boolean fromDoubleTap);

    void playAdVideo(View view, FeedAd ad, boolean voiceOn, boolean isFullScreen, VideoPlayer.StateListener stateListener,
            View.OnClickListener surfaceClickListener, View.OnClickListener progressClickListener,
            View.OnClickListener voiceClickListener);

    /** The download button of a cell's video. */
    void bindArticle(CellRef cell);

    /** A cell was bound again to the article. */
    void bindArticleUpdated(Article article);

    void bindAd(FeedAd ad);

    void showFeedMenu(FeedItem2 holder, CellRef cell, View view, View commentView, boolean isAutoPlay, boolean isMuted);

    void onOpenArticle(CellRef cell);

    void sendEvent(Event event, Article article, Map<String, Object> extraParams);

    PageEvent getFeedEvent();

    /** The load-more footer's view was made. */
    void onFooterCreated(View view);

    @Override
    default StatisticEvent4 getEventTracker() {
        // The tracker is the feed's PageEvent, so cells log their events against the page's event.
        return getFeedEvent();
    }

    @Override
    default void bindItem(CellRef cellRef) {
        bindArticle(cellRef);
    }

    @Override
    default void bindItemView(CellRef cellRef, View view) {
        // A plain cell click carries no extras, hence the null bundle; bindItemWithState passes
        // its state bundle instead.
        onItemClick(cellRef, view, null);
    }

    @Override
    default void bindItemWithState(CellRef cellRef, View view, Bundle state) {
        onItemClick(cellRef, view, state);
    }

    @Override
    default void bindItemWithTitle(CellRef cellRef, View view, String title) {
        onTopicClick(cellRef, view, title);
    }

    @Override
    default void bindItemWithFlag(CellRef cellRef, View view, boolean flag) {
        onCommentClick(cellRef, view, flag);
    }

    @Override
    default void bindItemViewAt(CellRef cellRef, View view, int position, EventParamHelper eventParamHelper) {
        // The position argument arrives as the more-button type. For example, an ad cell's dislike
        // button calls bindItemViewAt(cell, v, 5, null), which ends here as onMoreActionClick with
        // type 5 and a null helper.
        onMoreActionClick(cellRef, view, position, eventParamHelper);
    }

    @Override
    default void bindItemWithAction(CellRef cellRef, View view, PagePosition pagePosition) {
        // The PagePosition must be an ActionPosition, or the cast throws ClassCastException;
        // unbindItemWithAction has the same rule.
        onRepostClick(cellRef, view, (ActionPosition) pagePosition);
    }

    @Override
    default void unbindItem(CellRef cellRef) {
        // Unbinding a cell is reported as opening its article.
        onOpenArticle(cellRef);
    }

    @Override
    default void unbindItemWithAction(CellRef cellRef, View view, PagePosition pagePosition) {
        // A share reaches onShareClick with the same cell, view and cast position.
        onShareClick(cellRef, view, (ActionPosition) pagePosition);
    }

    @Override
    default boolean handleFeedMenu(ArticleFeedHolder holder, CellRef feedRef, View menuActions, View dislikeBtn,
            boolean fromUnlike, boolean isLandingPage) {
        // The menu's answer is whatever onDiggClick returns, which is true when the action was
        // accepted.
        return onDiggClick(holder, feedRef, menuActions, dislikeBtn, fromUnlike, isLandingPage);
    }

    @Override
    default void bindArticle(Article article) {
        // An article bound again goes to bindArticleUpdated, which is separate from
        // bindArticle(CellRef) used for a cell.
        bindArticleUpdated(article);
    }

    @Override
    default void bindAd(AdInfo adInfo) {
        // Only a FeedAd is bound; any other AdInfo, or null, does nothing.
        if (adInfo instanceof FeedAd) {
            bindAd((FeedAd) adInfo);
        }
    }

    @Override
    default void bindAdView(View view, AdInfo videoAdInfo, boolean isFullScreen, boolean isLandingPage,
            VideoPlayer.Listener videoListener, View.OnClickListener fullScreenListener, View.OnClickListener brandBtnListener,
            View.OnClickListener videoBtnClickListener) {
        if (videoAdInfo instanceof FeedAd) {
            // A listener that is not a VideoPlayer.StateListener is passed on as null, so
            // playAdVideo then gets no state callbacks; a non-FeedAd ad skips playback entirely.
            playAdVideo(view, (FeedAd) videoAdInfo, isFullScreen, isLandingPage,
                    videoListener instanceof VideoPlayer.StateListener ? (VideoPlayer.StateListener) videoListener : null,
                    fullScreenListener, brandBtnListener, videoBtnClickListener);
        }
    }

    @Override
    default void bindArticleActions(Article article, DetailActionItemView actionItem) {
        // The follow action receives the action item view that the callback passed, as its
        // subscribe button.
        onFollowClick(article, actionItem);
    }
}
