package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.ArticleFeedCallback;

import java.util.List;
import java.util.Locale;

/**
 * Runs the pager of a banner card: one page per banner (the cell's article list), an indicator
 * "2/3", a tap on a page opens its banner, and each page shown is reported.
 */
public abstract class BaseBannerHolder {
    protected final Context mContext;
    protected final ArticleFeedCallback listCtx;
    protected ViewPager mCardNewsViewPager;
    protected TextView mCardNewsIndicator;
    /** How the page came into view ("auto" when the card showed it itself, "slide" by the user). */
    protected String mShowBy;
    protected boolean mAutoPlay;
    protected CardNewsHelper cardHelper;
    /** The banner card's cell; its article list holds the banners. */
    protected CellRef mParentCellRef;

    /** Reports the banner in view once the card comes on screen after it was bound. */
    private final View.OnAttachStateChangeListener firstShow = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            v.post(() -> {
                List<CellRef> banners = mParentCellRef != null ? mParentCellRef.getArticleList() : null;
                int index = mCardNewsViewPager.getCurrentItem();
                if (banners != null && index < banners.size()) {
                    reportBannerShow(banners.get(index), index, true);
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    public BaseBannerHolder(Context context, ArticleFeedCallback listCtx) {
        this.mContext = context;
        this.listCtx = listCtx;
    }

    public abstract void bindViews(View view);

    /** Sizes the pager and sets what the pages need before they show. */
    protected abstract void updateLayout();

    /** A tap on the page at index of the card's banners. */
    protected abstract void openBanner(CellRef cellRef, int index, View view);

    /** The banner at index came into view (visible) or left it. */
    protected abstract void reportBannerShow(CellRef banner, int index, boolean visible);

    /** Shows the banners of the card's cell. */
    public void bindData(CellRef cellRef) {
        if (cellRef == null || cellRef.getArticleList() == null || cellRef.getArticleList().isEmpty()
                || mCardNewsViewPager == null) {
            return;
        }
        mParentCellRef = cellRef;
        updateLayout();
        final List<CellRef> banners = cellRef.getArticleList();
        mCardNewsViewPager.setAdapter(new BannerPagerAdapter(banners));
        mCardNewsViewPager.clearOnPageChangeListeners();
        mCardNewsViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position, banners.size());
                reportBannerShow(banners.get(position), position, true);
            }
        });
        showIndicator(0, banners.size());
        if (mCardNewsViewPager.isAttachedToWindow()) {
            reportBannerShow(banners.get(0), 0, true);
        } else {
            mCardNewsViewPager.removeOnAttachStateChangeListener(firstShow);
            mCardNewsViewPager.addOnAttachStateChangeListener(firstShow);
        }
        if (mAutoPlay && cardHelper != null) {
            cardHelper.start(mCardNewsViewPager, AppSettings.getInstance().breakingNewsIndicatorDuration.getValue());
        }
    }

    private void showIndicator(int index, int count) {
        if (mCardNewsIndicator != null) {
            mCardNewsIndicator.setText(String.format(Locale.US, "%d/%d", index + 1, count));
            mCardNewsIndicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /** One page per banner; a page is the banner's picture. */
    private class BannerPagerAdapter extends PagerAdapter {
        private final List<CellRef> banners;

        BannerPagerAdapter(List<CellRef> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            BannerImageHolder page = new BannerImageHolder(mContext);
            View view = page.createView(container);
            page.bindData(banners.get(position));
            view.setOnClickListener(v -> openBanner(mParentCellRef, position, v));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
