/*
 * Share media wrapping a generic Uri with an optional title.
 */
package com.ss.android.application.article.share.refactor.sharepayload

import android.net.Uri

class UriShareContent(val uri : Uri, val title : String?) : ShareMedia()
