/*
 * Open base class, with no members, that the Uri and plain-text media types extend.
 */
package com.ss.android.application.article.share.refactor.sharepayload

open class ShareMedia
