/*
 * Caches the child views of one subscription row, each looked up once by id when the holder is
 * built, so binding code reads fields instead of searching the layout again. The loading spinner
 * is styled here, white with thickness 4. mFollowBtn and mCircularProgressView refer to the very
 * same objects as followButton and loadingView, so a change made through either name shows on one
 * view.
 */
package com.ss.android.application.article.subscribe.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.master.R;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;

public class SubscribeViewHolder extends RecyclerView.ViewHolder {
    public SSImageView icon;
    public TextView titleText;
    public TextView descText;
    public TextView followerCountText;
    public View divider;
    public SSTextView followButton;
    public ShiningView shiningView;
    public CircularProgressView loadingView;
    public SSImageView hashtagLogo;
    /** The follow button and the loading view under the names the follow lists use. */
    public SSTextView mFollowBtn;
    public CircularProgressView mCircularProgressView;

    /**
     * Every new holder starts unhighlighted; nothing here sets it.
     */
    public boolean highlighted = false;

    public SubscribeViewHolder(Context context, View itemView) {
        super(itemView);
        icon = (SSImageView) itemView.findViewById(R.id.icon);
        titleText = (TextView) itemView.findViewById(R.id.title_txt);
        descText = (TextView) itemView.findViewById(R.id.desc_txt);
        followerCountText = (TextView) itemView.findViewById(R.id.follower_num_txt);
        followButton = (SSTextView) itemView.findViewById(R.id.follow_btn);
        shiningView = (ShiningView) itemView.findViewById(R.id.shining_view);
        divider = itemView.findViewById(R.id.divider);
        loadingView = (CircularProgressView) itemView.findViewById(R.id.loading_progress_view);
        // The layout must contain loading_progress_view; without it findViewById gives null and
        // this call throws while the holder is built.
        loadingView.setColor(Color.WHITE);
        loadingView.setThickness(4);
        hashtagLogo = (SSImageView) itemView.findViewById(R.id.hashtag_logo);
        mFollowBtn = followButton;
        mCircularProgressView = loadingView;
    }
}
