/*
 * Static lookups that return Android resource ids for feed screens: layouts, one drawable, one
 * color and one dimension. Most getters return a fixed id. The bottom-tab custom view and the
 * bottom-tab height both read the venusTabEnabled flag from the shared CategoryConfig on each
 * call, so the two change together and always follow the flag's current value.
 */
package com.ss.android.application.article.feed.holder.layout;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.category.CategoryConfig;
import com.ss.android.article.master.R;

public class FeedResources {
    public static int getBottomTabHomeFragmentLayout() {
        return R.layout.bottom_tab_home_fragment_venus;
    }

    public static int getArticleListLayout() {
        return R.layout.article_list_venus;
    }

    public static int getBottomTabActivityLayout() {
        return R.layout.bottom_tab_activity_venus;
    }

    public static int getSubscribedSourcesViewLayout() {
        return R.layout.subscribed_sources_view_venus;
    }

    public static int getRightImageItemLayout() {
        return R.layout.opt_feed_item_article_right_image_venus;
    }

    public static int getTripleImageItemLayout() {
        return R.layout.opt_feed_item_article_triple_image_venus;
    }

    public static int getLargeImageItemLayout() {
        return R.layout.opt_feed_item_article_large_image_venus;
    }

    public static int getMultiItemScrollLayout() {
        return R.layout.article_multi_item_scroll_layout_venus;
    }

    public static int getCategoryTabLayout() {
        return R.layout.category_tab_venus;
    }

    public static int getPressableBackground() {
        return R.drawable.bg_pressable;
    }

    public static int getSubscribeSourceHorizontalItemLayout() {
        return R.layout.subscribe_source_horizontal_item_venus;
    }

    /**
     * The flag is read on every call and is not cached, so a change to CategoryConfig takes effect
     * on the next call.
     */
    public static int getBottomTabCustomViewLayout() {
        if (CategoryConfig.getInstance(BaseApplication.getInstance()).venusTabEnabled) {
            return R.layout.bottom_tab_custom_view_venus;
        } else {
            return R.layout.bottom_tab_custom_view_old;
        }
    }

    public static int getC4Color() {
        return R.color.C4_test;
    }

    /**
     * Returns a dimension resource id, not a pixel size; callers must resolve it through
     * Resources. It checks the same flag as getBottomTabCustomViewLayout, so the tab height
     * matches the tab view that was chosen.
     */
    public static int getBottomTabHeight() {
        if (CategoryConfig.getInstance(BaseApplication.getInstance()).venusTabEnabled) {
            return R.dimen.bottom_tab_height_with_text;
        } else {
            return R.dimen.bottom_tab_height;
        }
    }
}
