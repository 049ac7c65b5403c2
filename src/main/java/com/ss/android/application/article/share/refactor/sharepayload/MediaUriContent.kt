/*
 * Share media holding a media Uri plus an optional title.
 */
package com.ss.android.application.article.share.refactor.sharepayload

import android.net.Uri

class MediaUriContent(val uri : Uri, val title : String?) : ShareMedia() {
}
