/*
 * Abstract base for share payload types; its companion object is empty.
 */
package com.ss.android.application.article.share.refactor.sharepayload

abstract class ShareContent {
    companion object {
    }

}
