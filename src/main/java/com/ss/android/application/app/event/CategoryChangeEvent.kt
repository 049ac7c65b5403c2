package com.ss.android.application.app.event

import com.ss.android.application.article.category.CategoryItem

/**
 * Posted on the EventBus when the user moves a category to another place (its category_parameter),
 * such as the city the weather card located.
 */
class CategoryChangeEvent(val categoryItem: CategoryItem)
