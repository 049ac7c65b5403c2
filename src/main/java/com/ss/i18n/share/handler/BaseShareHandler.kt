/*
 * Base for platform share handlers. A subclass performs the share in share and claims request
 * codes through acceptsRequestCode. onLandingResult turns an activity result into a success,
 * cancel or failure notice to ShareManager for shareModel. shareModel is lateinit, so it must be
 * assigned before a matching result arrives, or reading it throws
 * UninitializedPropertyAccessException.
 */
package com.ss.i18n.share.handler

import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import com.ss.android.utils.kit.IntentUtils
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.model.IShareModel
import java.lang.ref.WeakReference

abstract class BaseShareHandler<T : IShareModel>  {

    private var activityRef: WeakReference<Activity>? = null

    open fun onLandingResult(activity: Activity, resultCode: Int, data: Intent?, requestCode: Int) {
        if (!acceptsRequestCode(requestCode)) {
            return
        }
        when (resultCode) {
            RESULT_OK -> ShareManager.notifyModelSuccess(shareModel)
            RESULT_CANCELED -> ShareManager.internalNotifyShareCancel(shareModel, Exception("cancel from landing app"))
            else -> ShareManager.internalNotifyShareFail(shareModel, Exception("unHandle landing app result"))
        }
        // The activity is finished after every result whose request code is claimed, whatever the
        // result code. Results with unclaimed codes return early and leave it open.
        activity.finish()
    }

    @Throws(Exception::class)
    abstract fun share(activity: Activity, model: T)

    fun canHandleIntent(activity: Activity, intent: Intent): Boolean {
        return IntentUtils.canResolveIntent(activity, intent)
    }

    abstract fun acceptsRequestCode(requestCode: Int): Boolean

    protected fun setActivityRef(ref: WeakReference<Activity>) {
        activityRef = ref
    }

    lateinit var shareModel: T

    companion object {
        var videoMimeType = "video/*"
            private set
        var imageMimeType = "image/*"
            private set
        var textMimeType = "text/*"
            private set
    }
}
