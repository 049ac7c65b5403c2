/*
 * Share media carrying a file Uri and a nullable title.
 */
package com.ss.android.application.article.share.refactor.sharepayload

import android.net.Uri

class FileUriContent(val uri : Uri, val title: String?) : ShareMedia()
