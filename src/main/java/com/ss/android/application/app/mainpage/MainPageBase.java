package com.ss.android.application.app.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.mainpage.adapter.CategoryPagerAdapter;
import com.ss.android.application.app.mainpage.actions.MainPageActions;
import com.ss.android.application.article.category.CategoryConfig;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryTabListener;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.application.article.feed.FeedPage;
import com.ss.android.article.master.R;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.StatisticEvent4;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The page of a bottom tab that shows categories: a header with the tab's title (or a search bar),
 * the strip of the tab's categories with the button that opens the category panel, and the pager
 * of the categories' feeds below. Subclasses say which tab they are and which categories it has.
 */
public abstract class MainPageBase extends BaseFragment
        implements CategoryTabListener.CategoryTabSelectCallback, MainPageListener {
    public View defaultHeader;
    public View searchBar;
    public CategoryTabStrip tabStrip;
    public View categoryExpandButton;
    public ImageView categoryExpandIcon;
    public View categoryTipView;
    public View categoryPanelMask;
    public ViewPager viewPager;
    protected TextView titleView;
    protected View tipHolder;

    protected final List<CategoryItem> categoryList = new ArrayList<>();
    /** One feed page per category of the strip. */
    protected CategoryPagerAdapter pagerAdapter;
    private int currentPosition;

    /**
     * The tab's categories shown on the strip, by category id, in strip order.
     */
    protected abstract Map<String, CategoryItem> getCategoryMap();

    public abstract String getTitle();

    protected abstract CategoryItem getDefaultCategory();

    /**
     * The key the tab's category settings are kept under.
     */
    public abstract String getCategoryKey();

    public abstract String getDefaultCategoryId();

    public abstract int getTabId();

    /**
     * Lets a subclass change the views after they are bound, for example to show the search bar
     * instead of the header.
     */
    protected void initViews(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_page_base_fragment, container, false);
        defaultHeader = view.findViewById(R.id.main_page_default_header);
        titleView = view.findViewById(R.id.main_page_title);
        searchBar = view.findViewById(R.id.main_page_search_bar);
        tabStrip = view.findViewById(R.id.category_tab_strip);
        categoryExpandButton = view.findViewById(R.id.category_expand_button);
        categoryExpandIcon = view.findViewById(R.id.category_expand_icon);
        categoryTipView = view.findViewById(R.id.category_tip_view);
        categoryPanelMask = view.findViewById(R.id.category_panel_mask);
        viewPager = view.findViewById(R.id.main_page_view_pager);
        tipHolder = view.findViewById(R.id.search_tip_holder);

        titleView.setText(getTitle());
        categoryList.clear();
        categoryList.addAll(getCategoryMap().values());
        tabStrip.setTabs(new CategoryTabStrip.CategoryTabStripListener() {
            @Override
            public CategoryItem getCategoryItem(int position) {
                return position >= 0 && position < categoryList.size() ? categoryList.get(position) : null;
            }
        }, categoryList.size());
        tabStrip.setOnTabClickListener(new CategoryTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                viewPager.setCurrentItem(position, false);
                onCategorySelected(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.updateIndicator(position, positionOffset, false);
            }

            @Override
            public void onPageSelected(int position) {
                onCategorySelected(position);
            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPageActions.openSearch(MainPageBase.this);
            }
        });
        categoryExpandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPageActions.toggleCategoryExpand(MainPageBase.this, getCurrentCategoryItem(), true);
            }
        });
        // A tap beside the open panel closes it.
        categoryPanelMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPageActions.toggleCategoryExpand(MainPageBase.this, getCurrentCategoryItem(), false);
            }
        });
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), viewPager, this, categoryList);
        viewPager.setAdapter(pagerAdapter);
        categoryTipView.setVisibility(CategoryConfig.getInstance(getActivity()).hasNewCategory() ? View.VISIBLE : View.GONE);
        initViews(view);
        return view;
    }

    /**
     * The pager's current page changed to position: the strip's selection follows.
     */
    public void onCategorySelected(int position) {
        currentPosition = position;
        if (tabStrip != null) {
            tabStrip.updateIndicator(position, 0f, true);
        }
    }

    /**
     * The selected category, or the tab's default one before the strip has any.
     */
    public CategoryItem getCurrentCategoryItem() {
        if (currentPosition >= 0 && currentPosition < categoryList.size()) {
            return categoryList.get(currentPosition);
        }
        return getDefaultCategory();
    }

    /**
     * The id of the selected category.
     */
    public String getCurrentCategory() {
        CategoryItem item = getCurrentCategoryItem();
        return item != null ? item.category : getDefaultCategoryId();
    }

    /**
     * Sets the height of the space between the category strip and the pager, in pixels.
     */
    public void updateTipHolderHeight(int height) {
        if (tipHolder == null) {
            return;
        }
        ViewGroup.LayoutParams params = tipHolder.getLayoutParams();
        params.height = height;
        tipHolder.setLayoutParams(params);
    }

    /**
     * Where the page's events come from: the page's category key.
     */
    public StatisticEvent4 getSourceParam() {
        PageParams params = new PageParams();
        params.source = getCategoryKey();
        return params;
    }

    /**
     * The page's event parameters: the tab, and with withCategory also the selected category.
     */
    public StatisticEvent4 getEventParams(boolean withCategory) {
        PageParams params = new PageParams();
        params.viewTab = getCategoryKey();
        params.bottomTabId = getTabId();
        if (withCategory) {
            params.categoryName = getCurrentCategory();
        }
        return params;
    }

    /**
     * Adds the page's own extras to the intent that opens search.
     */
    public void appendSearchExtras(Intent intent) {
        intent.putExtra("bundle_tab_id", getTabId());
    }

    /** The page's parameters, which a web category page reports with its events. */
    public StatisticEvent4 getPageInfo() {
        return getEventParams(true);
    }

    /** Adds the page's own arguments to those of a category page it makes. */
    public void appendArguments(Bundle bundle) {
        bundle.putInt("bundle_tab_id", getTabId());
    }

    /** The feed shows while this page's bottom tab is the one selected. */
    @Override
    public boolean isFeedVisible() {
        return isAdded() && !isHidden();
    }

    /** The page of the selected category, or null before the pager has one. */
    public Fragment getCurrentFragment() {
        return pagerAdapter != null ? (Fragment) pagerAdapter.getCurrentFragment() : null;
    }

    public Fragment getCurrentFeedFragment() {
        return getCurrentFragment();
    }

    /** Another bottom tab was selected (hidden) or this one again: the category page shown follows. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FeedPage page = pagerAdapter != null ? pagerAdapter.getCurrentFragment() : null;
        if (page != null) {
            if (hidden) {
                page.onPageUnselected();
            } else {
                page.onPageSelected();
            }
        }
    }

    /**
     * The statistics parameters of a main page; unset ones are left out.
     */
    public static class PageParams extends StatisticEvent4 {
        @SerializedName("source")
        public String source;
        @SerializedName("view_tab")
        public String viewTab;
        @SerializedName("bottom_tab_id")
        public Integer bottomTabId;
        @SerializedName("category_name")
        public String categoryName;
    }
}
