/*
 * Declares lifecycle hooks for a share; each hook has an empty default body, so implementers
 * override only what they need, and every hook receives the event map and a share context.
 */
package com.ss.i18n.share.service

import com.ss.i18n.share.model.IShareModel

interface ShareCallback {

    fun onStart(eventMap: Map<String, Any>, shareContext : Any) {}

    fun onPrepare(eventMap: Map<String, Any>, shareContext : Any, model: IShareModel?) {}

    fun onCancel(eventMap: Map<String, Any>, cancelReason: Throwable , shareContext : Any, model: IShareModel? = null) {}

    fun onSuccess(eventMap: Map<String, Any>, shareContext : Any, model: IShareModel?) {}

    fun onFail(eventMap: Map<String, Any>, exception: Throwable, shareContext : Any, model: IShareModel? = null) {}

    fun onComplete(eventMap: Map<String, Any>, shareContext : Any, model: IShareModel?) {}
}
