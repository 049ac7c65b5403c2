package com.ss.android.application.app.mainpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.article.master.R;
import com.ss.android.framework.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The page of a bottom tab that shows categories: a header with the tab's title (or a search bar),
 * the strip of the tab's categories with the button that opens the category panel, and the pager
 * of the categories' feeds below. Subclasses say which tab they are and which categories it has.
 */
public abstract class MainPageBase extends BaseFragment {
    public View defaultHeader;
    public View searchBar;
    public CategoryTabStrip tabStrip;
    public View categoryExpandButton;
    public ImageView categoryExpandIcon;
    public View categoryTipView;
    public View categoryPanelMask;
    public ViewPager viewPager;
    protected TextView titleView;

    protected final List<CategoryItem> categoryList = new ArrayList<>();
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
}
