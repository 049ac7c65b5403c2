package com.ss.android.application.app.mainpage

import com.ss.android.application.article.category.CategoryItem

/**
 * The categories of each bottom tab that shows a category strip, by tab id, with the category a
 * tab falls back to. Tabs start with the categories built into the app.
 */
object CategoryTabManager {
    private val categoriesByTab = HashMap<Int, LinkedHashMap<String, CategoryItem>>()

    init {
        setCategories(7, listOf(
            item("350", "For You", true),
            item("351", "Trending", true),
            item("352", "Funny", true),
            item("353", "Sports", false),
            // The nearby page (NearbyFragment, CategoryPagerAdapter's category "546").
            item("546", "Nearby", true),
            // The football channel (FootballSubscribeFragment, CategoryPagerAdapter's category "180").
            item("180", "Football", true)
        ))
        setCategories(10, listOf(item("0", "Home", true)))
        setCategories(11, listOf(
            item("487", "Photos", true),
            item("488", "Wallpapers", true)
        ))
    }

    private fun item(category: String, name: String, defaultAdd: Boolean) =
        CategoryItem(category, name).apply { default_add = defaultAdd }

    /** Replaces the categories of [tabId], keeping their order. */
    @Synchronized
    fun setCategories(tabId: Int, items: List<CategoryItem>) {
        val map = LinkedHashMap<String, CategoryItem>()
        for (item in items) {
            map[item.category] = item
        }
        categoriesByTab[tabId] = map
    }

    /** The categories of [tabId] by category id, in strip order; empty for a tab without any. */
    @Synchronized
    fun getCategories(tabId: Int): Map<String, CategoryItem> = LinkedHashMap(categoriesByTab[tabId] ?: emptyMap())

    /** The first category of [tabId], or a "0" category named after nothing when the tab has none. */
    @Synchronized
    fun getDefaultCategory(tabId: Int): CategoryItem =
        categoriesByTab[tabId]?.values?.firstOrNull() ?: CategoryItem("0", "")
}
