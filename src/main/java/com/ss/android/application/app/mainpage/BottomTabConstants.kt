package com.ss.android.application.app.mainpage

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.category.CategoryConfig

/**
 * What the main page's bottom tabs share: the category a tab's feed shows when none is named.
 */
object BottomTabConstants {
    /** Every tab's feed starts on the app's default category. */
    @JvmStatic
    fun getDefaultCategoryId(tab: Int): String = CategoryConfig.getInstance(BaseApplication.getInst()).defaultCategory
}
