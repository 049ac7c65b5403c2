/*
 * Sets up the opinion module at startup. It installs the opinion CellFactory in
 * OpinionServiceHolder, records the detail, comment and draft activity classes with
 * OpinionNavigator, and makes OpinionPostLauncher the navigator's listener.
 */
package com.ss.android.application.app.opinions.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.app.opinions.instream.InnerOpinionActivity
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.article.opinion.OpinionNavigator

class OpinionModuleInit : IModuleInitAdapter {
    override val name: String get() = "opinion"

    override fun init() {
        OpinionServiceHolder.setCellFactory(OpinionCellFactoryHolder.Companion.createCellFactory())

        // OpinionCellFactory.openArticle reads the opinion activity class from OpinionNavigator,
        // so this registration must happen before articles are opened.
        OpinionNavigator.registerOpinionActivity(OpinionDetailActivity::class.java)
        OpinionNavigator.registerCommentActivity(InnerOpinionActivity::class.java)
        OpinionNavigator.registerDraftActivity(OpinionPostActivity::class.java)
        OpinionNavigator.listener = OpinionPostLauncher()
    }
}
