package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.master.R;

/**
 * One page of a banner pager: the banner's picture.
 */
public abstract class BaseBannerImageHolder {
    protected final Context mContext;
    protected View mRoot;

    public BaseBannerImageHolder(Context context) {
        this.mContext = context;
    }

    /** Makes the page's view in the pager and finds its views. */
    public View createView(ViewGroup container) {
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_bd_banner_image, container, false);
        bindViews(mRoot);
        return mRoot;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void bindViews(View root);

    /** Shows the banner of the cell. */
    public abstract void bindData(CellRef cellRef);
}
