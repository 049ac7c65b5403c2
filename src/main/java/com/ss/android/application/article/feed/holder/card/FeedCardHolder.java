package com.ss.android.application.article.feed.holder.card;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.holder.base.FeedHolderBase;
import com.ss.android.application.article.feed.holder.callback.FeedCallback;
import com.ss.android.article.master.R;

/**
 * The card at the head of a feed page opened from a place in another feed (a type 30 cell): the
 * title and subtitle of the place that was tapped. Its page hands it the cell (bindItemView).
 */
public class FeedCardHolder extends FeedHolderBase {
    /** The card's row type: that of the cell it shows. */
    public static final int VIEW_TYPE = 30;

    private final TextView titleView;
    private final TextView subTitleView;
    private CellRef cellRef;

    public FeedCardHolder(ViewGroup parent, FeedCallback callback) {
        super(VIEW_TYPE, LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_holder, parent, false),
                callback);
        titleView = itemView.findViewById(R.id.feed_card_title);
        subTitleView = itemView.findViewById(R.id.feed_card_sub_title);
    }

    /** Shows the cell's title and subtitle; a missing one leaves no line. */
    public void bindItemView(CellRef cellRef) {
        this.cellRef = cellRef;
        bindText(titleView, cellRef != null ? cellRef.clickPositionTitle : null);
        bindText(subTitleView, cellRef != null ? cellRef.clickPositionSubTitle : null);
    }

    /** The cell the card shows, or null before its page bound one. */
    public CellRef getCellRef() {
        return cellRef;
    }

    private static void bindText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
