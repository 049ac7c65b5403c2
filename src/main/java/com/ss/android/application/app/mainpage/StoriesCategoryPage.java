/*
 * Configures the main-page tab with id 7, titled "Stories". Its category map keeps the manager's
 * categories marked default_add in their given order, and falls back to the single default
 * category under the id "350" when none are marked.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.category.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class StoriesCategoryPage extends MainPageBase {
    @Override
    protected Map<String, CategoryItem> getCategoryMap() {
        Map<String, CategoryItem> map = new LinkedHashMap<>();
        for (CategoryItem item : CategoryTabManager.INSTANCE.getCategories(7).values()) {
            if (item.default_add) {
                map.put(item.category, item);
            }
        }
        if (map.isEmpty()) {
            // The fallback goes through getDefaultCategory, so an override of that method also
            // changes this entry.
            map.put(getDefaultCategoryId(), getDefaultCategory());
        }

        return map;
    }

    @Override
    public String getTitle() {
        return "Stories";
    }

    @Override
    protected CategoryItem getDefaultCategory() {
        return CategoryTabManager.INSTANCE.getDefaultCategory(7);
    }

    @Override
    public String getCategoryKey() {
        return "stories";
    }

    @Override
    public String getDefaultCategoryId() {
        return "350";
    }

    @Override
    public int getTabId() {
        return 7;
    }
}
