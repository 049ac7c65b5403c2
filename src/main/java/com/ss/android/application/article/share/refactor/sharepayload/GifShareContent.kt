/*
 * Share content pairing a GIF location string with optional accompanying text.
 */
package com.ss.android.application.article.share.refactor.sharepayload

class GifShareContent(val gifUri : String, val payload: TextShareContent?) : ShareContent() {
}
