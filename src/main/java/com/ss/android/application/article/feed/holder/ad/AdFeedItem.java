package com.ss.android.application.article.feed.holder.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.ad.model.ad.FeedAd;
import com.ss.android.article.master.R;

/**
 * The cell of a feed ad: its title, and a container its video plays in (shown for a video ad).
 * AdHolder is its holder in the feed list.
 */
public class AdFeedItem {
    protected final View view;
    private final TextView titleView;
    private final FrameLayout videoContainer;
    protected FeedAd ad;

    public AdFeedItem(ViewGroup parent) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(parent.getContext());
        titleView.setId(R.id.feed_ad_title);
        root.addView(titleView);
        videoContainer = new FrameLayout(parent.getContext());
        videoContainer.setId(R.id.feed_ad_video_container);
        int height = parent.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        root.addView(videoContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view = root;
    }

    public void bind(FeedAd ad) {
        this.ad = ad;
        titleView.setText(ad != null ? ad.title : null);
        videoContainer.setVisibility(ad != null && ad.isVideo() ? View.VISIBLE : View.GONE);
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
