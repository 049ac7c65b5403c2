package com.ss.android.application.article.share.refactor.sharetracking

import com.ss.android.application.app.core.BaseApplication

/** The app's application base, so BaseApplication.getInst() is set while these tests run. */
class TestShareApplication : BaseApplication()
