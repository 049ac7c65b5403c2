/*
 * Configures the main-page tab with id 11. Its category map holds the manager's categories marked
 * default_add, in the manager's iteration order, or only the default category keyed by "487" when
 * none are marked. When resumed, it points the search bar's clicks at the current feed fragment's
 * listener, and its view setup replaces the default header with the search bar.
 */
package com.ss.android.application.app.mainpage;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.FeedContentFragment;
import com.ss.android.article.master.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhotoCategoryPage extends MainPageBase {
    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        Map<String, CategoryItem> map = new LinkedHashMap<>();
        // LinkedHashMap keeps tab order as the manager returns it; a repeated category key keeps
        // its first position but takes the later item.
        for (CategoryItem item : CategoryTabManager.INSTANCE.getCategories(11).values()) {
            if (item.default_add) {
                map.put(item.category, item);
            }
        }
        if (map.isEmpty()) {
            map.put(getDefaultCategoryId(), CategoryTabManager.INSTANCE.getDefaultCategory(11));
        }

        return map;
    }

    @Override
    public String getTitle() {
        return "photo";
    }

    @Override
    protected CategoryItem getDefaultCategory() {
        return CategoryTabManager.INSTANCE.getDefaultCategory(11);
    }

    @Override
    public String getCategoryKey() {
        return "photo";
    }

    @Override
    public String getDefaultCategoryId() {
        return "487";
    }

    @Override
    public int getTabId() {
        return 11;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.searchBar != null) {
            // The lookup is posted to the bar's message queue, so it runs after onResume returns
            // rather than during it.
            this.searchBar.post(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = PhotoCategoryPage.this.getCurrentFeedFragment();
                    if (fragment instanceof FeedContentFragment) {
                        PhotoCategoryPage.this.searchBar.setOnClickListener(((FeedContentFragment) fragment).getSearchBarClickListener());
                    }
                }
            });
        }
    }

    @Override
    protected void initViews(View view) {
        // 8 is View.GONE and 0 is View.VISIBLE.
        ViewUtils.setVisibility(this.defaultHeader, 8);
        ViewUtils.setVisibility(this.searchBar, 0);
        ViewUtils.updateLayoutMargin(this.viewPager, -3, getResources().getDimensionPixelOffset(R.dimen.venus_search_bar_height), -3, -3);
    }

}
