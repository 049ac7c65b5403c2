package com.ss.android.uilib.base.page

import com.ss.android.framework.page.BaseFragment

/** A page of a tabbed screen (a hashtag page's schedule tab): a fragment that tells whether its views may be touched. */
abstract class BasePage : BaseFragment()
