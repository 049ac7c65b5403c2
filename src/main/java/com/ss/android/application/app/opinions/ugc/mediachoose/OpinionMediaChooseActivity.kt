package com.ss.android.application.app.opinions.ugc.mediachoose

import android.os.Bundle
import com.ss.android.article.master.R
import com.ss.android.framework.page.ArticleAbsActivity

/**
 * Lets the user pick images (config media type 1) or a video (2) from the device's media store,
 * up to the config's count, starting from the selection it is given ("select_media_list_bundle").
 * Done returns the picks in the same extra. The chooser itself is OpinionMediaChooseFragment,
 * which gets this page's extras as its arguments.
 */
class OpinionMediaChooseActivity : ArticleAbsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opinion_media_choose_activity)
        if (savedInstanceState == null) {
            val fragment = OpinionMediaChooseFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .add(R.id.opinion_media_choose_container, fragment)
                .commitNow()
        }
    }
}
