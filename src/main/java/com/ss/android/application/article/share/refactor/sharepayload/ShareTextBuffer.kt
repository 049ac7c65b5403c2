/*
 * Holds one mutable, nullable text value that starts as an empty string.
 */
package com.ss.android.application.article.share.refactor.sharepayload

class ShareTextBuffer {
    var text: String? = ""
}
