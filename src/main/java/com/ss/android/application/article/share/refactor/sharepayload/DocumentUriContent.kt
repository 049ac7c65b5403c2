/*
 * Share media that wraps a document Uri with an optional title.
 */
package com.ss.android.application.article.share.refactor.sharepayload

import android.net.Uri

class DocumentUriContent(val uri : Uri, val title : String?) : ShareMedia() {
}
