/*
 * Runs one share in its own activity. start packs the model into an intent, and onCreate reads it
 * back, finds a handler through the registered share channels and runs the share. onActivityResult
 * then passes results on to that handler. On a fresh launch the share runs once, and the manager
 * is told whether it is done or failed. When the activity is recreated from saved state, only the
 * handler is rebuilt and given the model.
 */
package com.ss.i18n.share.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.i18n.share.event.ShareError
import com.ss.i18n.share.event.ShareSdkException
import com.ss.i18n.share.handler.BaseShareHandler
import com.ss.i18n.share.handler.ShareChannel
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.model.IShareModel
import com.ss.i18n.share.service.SharePlatform

class ShareActivity : AppCompatActivity() {

    lateinit var shareHelper: BaseShareHandler<in IShareModel>

    lateinit var shareModel: IShareModel

    companion object {
        fun start(context: Context, data: IShareModel?) {
            val intent = Intent()
            // Starting an activity from a context that is not an activity needs the new-task flag.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("share_data", data)
            intent.setClass(context, ShareActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadShareModel()
        // This is null only on first creation, so a recreated activity does not share twice.
        if (savedInstanceState == null) {
            startShare()
        } else {
            // A new handler is made for each call, so it gets the model that share would have set.
            val helper = findHelper(shareModel.platform)
            if (helper != null) {
                helper.shareModel = shareModel
                shareHelper = helper
            } else finish()
        }
    }

    private fun loadShareModel() {
        val intentData = intent.getParcelableExtra<IShareModel>("share_data")
            ?: throw ShareSdkException(ShareError.SHARE_MODEL_EMPTY)
        shareModel = intentData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        shareHelper.onLandingResult(this , resultCode, data, requestCode)
    }

    private fun startShare() {
        val sharePlatform = shareModel.platform
        val helper = findHelper(sharePlatform)
        if (helper != null) {
            shareHelper = helper;
            try {
                shareHelper.share(this, shareModel)
                // This runs only if share returned without throwing; any exception is reported as
                // a failure and closes the activity.
                ShareManager.notifyModelDone(shareModel)
            }catch (ex : Exception){
                ShareManager.internalNotifyShareFail(shareModel, ex)
                finish()
            }

        } else {
            ShareManager.internalNotifyShareFail(
                shareModel,
                ShareSdkException(ShareError.UNSUPPORTED_SHARE_PLATFORM)
            )
            finish()
        }
    }

    private fun findHelper(platform: SharePlatform) : BaseShareHandler<in IShareModel>? {
        // The first channel that reports itself available for the platform wins, so registry order
        // decides between overlapping channels.
        for (channel in ComponentRegistry.instanceIterator(ShareChannel::class.java)) {
            if (channel.isAvailable(platform, this)) {
                return channel.getHandler() as BaseShareHandler<in IShareModel>
            }
        }
        return null
    }
}
