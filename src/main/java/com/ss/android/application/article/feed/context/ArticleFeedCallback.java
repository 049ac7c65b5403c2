/*
 * Declares the callbacks that a feed host provides to its list items. Several bindItem variants
 * attach a CellRef to a view along with extra state, a title, a flag, a position or a page
 * position, and matching unbind methods detach it. The interface also covers refresh and
 * delete-mode queries, showing and handling the feed menu, binding articles and ads, and access to
 * the event tracker, the parameter helper, the host fragment and the current item list. Only two
 * methods have default bodies, so an implementer must supply every other one.
 */
package com.ss.android.application.article.feed.context;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.ad.model.ad.AdInfo;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.application.article.feed.FeedItem2;
import com.ss.android.application.article.video.VideoPlayer;
import com.ss.android.buzz.PoiItem;
import com.ss.android.detailaction.PagePosition;
import com.ss.android.framework.statistic.event.StatisticEvent4;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.uilib.base.DetailActionItemView;

import java.util.ArrayList;

public interface ArticleFeedCallback {
	StatisticEvent4 getEventTracker();

	void bindItem(CellRef cellRef);

	void bindItemView(CellRef cellRef, View view);

	void bindItemWithState(CellRef cellRef, View view, Bundle state);

	void bindItemWithTitle(CellRef cellRef, View view, String title);

	void bindItemWithFlag(CellRef cellRef, View view, boolean flag);

	void bindItemViewAt(CellRef cellRef, View view, int position, EventParamHelper eventParamHelper);

	void bindItemWithAction(CellRef cellRef, View view, PagePosition pagePosition);

	void unbindItem(CellRef cellRef);

	void unbindItemWithAction(CellRef cellRef, View view, PagePosition pagePosition);

	void onRefresh();

	boolean isDeleteMode();

	void showFeedMenu(FeedItem2 actionItem, CellRef cellRef, View menuActions,
					  View dislikeBtn, boolean fromUnlike, boolean isCard);

	boolean handleFeedMenu(ArticleFeedHolder holder, CellRef feedRef, View menuActions,
						   View dislikeBtn, boolean fromUnlike, boolean isLandingPage);

	EventParamHelper getEventParamHelper();

	void bindArticle(Article article);

	void bindAd(AdInfo adInfo);

	void bindArticleActions(Article article, DetailActionItemView actionItem);

	void bindAdView(View view, AdInfo videoAdInfo, boolean isFullScreen, boolean isLandingPage, VideoPlayer.Listener videoListener, View.OnClickListener fullScreenListener, View.OnClickListener brandBtnListener, View.OnClickListener videoBtnClickListener);

	/**
	 * Does nothing by default, so only implementers that act on recycled cells need to override
	 * it.
	 */
	default void onItemRecycled(CellRef article) {}

	Fragment getHostFragment();

	ArrayList<CellRef> getItems();

	/**
	 * Returns null unless overridden, so callers must cope with a missing PoiItem.
	 */
	default PoiItem getPoiItem() {
		return null;
	}
}
