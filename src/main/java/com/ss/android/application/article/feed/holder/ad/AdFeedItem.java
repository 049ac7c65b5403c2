package com.ss.android.application.article.feed.holder.ad;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ad.symphony.ad.model.SymphonyAd;
import com.ss.android.application.article.ad.event.AdEventLogger;
import com.ss.android.application.article.ad.manager.AdManager;
import com.ss.android.application.article.ad.model.ad.AdModel;
import com.ss.android.application.article.ad.model.ad.FeedAd;
import com.ss.android.application.article.ad.util.AdIntentUtils;
import com.ss.android.application.article.ad.view.VideoAdDetailActivity;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;
import com.ss.android.article.master.R;
import com.ss.android.uilib.base.SSImageView;

/**
 * The cell of a feed ad: its title, its picture, a container its video plays in (shown for a video
 * ad) and its dislike button. The feed's ad is a slot: binding asks the ad manager's loader for
 * the ad network's ad of the "feed_ad" placement, and the slot stays hidden (the cell gone) without
 * one. A tap opens the ad's page; the dislike button opens the list's ad dislike (type 5).
 * AdHolder is its holder in the feed list.
 */
public class AdFeedItem {
    /** The placement of the feed's ads at the ad network. */
    public static final String PLACEMENT = "feed_ad";

    protected final View view;
    private final TextView titleView;
    private final SSImageView imageView;
    private final FrameLayout videoContainer;
    private final ArticleFeedCallback listCtx;
    protected FeedAd ad;
    private CellRef cell;

    public AdFeedItem(ViewGroup parent) {
        this(parent, null);
    }

    public AdFeedItem(ViewGroup parent, ArticleFeedCallback listCtx) {
        this.listCtx = listCtx;
        Context context = parent.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setId(R.id.feed_ad_root);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout top = new LinearLayout(context);
        titleView = new TextView(context);
        titleView.setId(R.id.feed_ad_title);
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageView dislikeView = new ImageView(context);
        dislikeView.setId(R.id.feed_ad_dislike);
        dislikeView.setImageResource(R.drawable.vector_dislike_report);
        dislikeView.setContentDescription(context.getString(R.string.feed_ad_dislike));
        top.addView(dislikeView);
        root.addView(top);
        int height = parent.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        imageView = new SSImageView(context);
        imageView.setId(R.id.feed_ad_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        videoContainer = new FrameLayout(context);
        videoContainer.setId(R.id.feed_ad_video_container);
        root.addView(videoContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view = root;
        root.setOnClickListener(v -> openAd());
        dislikeView.setOnClickListener(v -> {
            if (this.listCtx != null && cell != null) {
                this.listCtx.bindItemViewAt(cell, v, 5, null);
            }
        });
    }

    /** Binds the ad of an ad cell; its dislike then names the cell. */
    public void bindCell(CellRef cell) {
        this.cell = cell;
        bind(cell != null ? cell.feedAd : null);
    }

    public void bind(FeedAd ad) {
        this.ad = ad;
        Context context = view.getContext();
        if (ad != null && ad.getClickUrl() == null) {
            SymphonyAd networkAd = AdManager.getInstance(context).getAdLoader().getSymphonyAd(new AdModel(PLACEMENT));
            if (networkAd != null) {
                ad.fill(networkAd);
            } else {
                ad.hidden = true;
            }
        }
        boolean shown = ad != null && !ad.hidden;
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        titleView.setText(ad != null ? ad.title : null);
        imageView.setVisibility(shown && ad.getImageUrl() != null ? View.VISIBLE : View.GONE);
        if (shown && ad.getImageUrl() != null) {
            imageView.loader().load(ad.getImageUrl());
        }
        videoContainer.setVisibility(ad != null && ad.isVideo() ? View.VISIBLE : View.GONE);
        if (shown) {
            AdEventLogger.logAdShow(context, ad);
        }
    }

    /** Opens the ad's page (VideoAdDetailActivity) on its click URL, after logging the click. */
    private void openAd() {
        if (ad == null || ad.getClickUrl() == null) {
            return;
        }
        Context context = view.getContext();
        AdEventLogger.logAdClick(context, ad);
        Intent intent = new Intent(context, VideoAdDetailActivity.class);
        intent.putExtra(AdIntentUtils.EXTRA_AD_ID, ad.id);
        intent.putExtra(AdIntentUtils.EXTRA_LOG_EXTRA, ad.logExtra);
        intent.putExtra(AdIntentUtils.EXTRA_TITLE, ad.title);
        intent.putExtra(AdIntentUtils.EXTRA_WEB_URL, ad.getClickUrl());
        context.startActivity(intent);
    }

    public View getVideoContainer() {
        return videoContainer;
    }

    /** The holder of an ad cell in the feed list. */
    public static class AdHolder extends RecyclerView.ViewHolder {
        private final AdFeedItem item;

        public AdHolder(AdFeedItem item) {
            super(item.view);
            this.item = item;
        }

        public AdFeedItem getItem() {
            return item;
        }
    }
}
