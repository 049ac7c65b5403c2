/*
 * Supplies the two coroutine contexts, main and io, that callers dispatch work on.
 */
package com.ss.android.article.ugc.depend

import kotlin.coroutines.CoroutineContext

interface UgcCoroutineContexts {

    val mainContext: CoroutineContext

    val ioContext: CoroutineContext
}
