/*
 * Deletes the shared APK when onPrepare, onCancel or onFail fires: all three hand the model to
 * launchShareEntry, and every other callback keeps the interface's own behaviour.
 */
package com.ss.android.application.article.share.refactor.sharetracking

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.buzz.share.ShareApkUtils
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.ShareCallback

object ShareEventTracker : ShareCallback {
    override fun onPrepare(eventMap: Map<String, Any>, shareContext: Any, model: IShareModel?) {
        launchShareEntry(model)
    }

    override fun onCancel(eventMap: Map<String, Any>, cancelReason: Throwable, shareContext: Any, model: IShareModel?) {
        launchShareEntry(model)
    }

    override fun onFail(eventMap: Map<String, Any>, exception: Throwable, shareContext: Any, model: IShareModel?) {
        launchShareEntry(model)
    }

    /**
     * A null model or a null apkUri leaves files alone; otherwise it calls
     * ShareApkUtils.deleteShareApk with the application instance from BaseApplication.getInst().
     */
    private fun launchShareEntry(model: IShareModel?) {
        model?.let {
            if (model.apkUri != null) {
                ShareApkUtils.deleteShareApk(BaseApplication.getInst())
            }
        }
    }
}
