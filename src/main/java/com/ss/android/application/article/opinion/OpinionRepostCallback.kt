package com.ss.android.application.article.opinion

import com.ss.android.application.article.opinion.ugc.UgcPostResult

/** Told the result of a repost started through [OpinionNavigator.Navigation.openEditor]. */
interface OpinionRepostCallback {
  fun onResult(result: UgcPostResult)
}
