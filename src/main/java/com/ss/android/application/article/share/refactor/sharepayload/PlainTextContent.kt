/*
 * Share media made of a single non-null text string and nothing else.
 */
package com.ss.android.application.article.share.refactor.sharepayload

class PlainTextContent(val text : String) : ShareMedia() {
}
