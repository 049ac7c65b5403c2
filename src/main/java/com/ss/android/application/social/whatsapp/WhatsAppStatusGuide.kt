/*
 * Shows a small floating guide over other apps after a share and removes it on click, on timeout
 * or on dismiss. show waits delayMillis on the main thread. It then adds the overlay only if the
 * app is in the background and, from Android M on, only if overlay permission is granted. A click
 * marks the share summary as coming from the status guide, sends a click event, starts
 * ShareProxyActivity for a result and dismisses. If there is no click, a second timer dismisses
 * the guide after the configured show duration.
 */
package com.ss.android.application.social.whatsapp

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.ss.android.application.article.share.ShareHandler
import com.ss.android.application.article.share.ShareProxyActivity
import com.ss.android.article.master.R
import com.ss.android.buzz.ActivityUtils
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.share.IShareSummary
import com.ss.android.utils.DimensionUtils
import com.ss.android.utils.context.ContextUtils

internal class WhatsAppStatusGuide(val context: Context, val summary: IShareSummary) :
    ShareHandler {

    private val handler = Handler(Looper.getMainLooper())
    private val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val layoutParams = WindowManager.LayoutParams()
    private var overlayView: View? = null
    /**
     * Set by the first dismiss; later dismiss calls return early, so the view is removed at most
     * once.
     */
    private var removed = false
    private val delayMillis = 1000L

    init {
        layoutParams.apply {
            // Windows over other apps use TYPE_SYSTEM_ALERT before Android O; from O on, only
            // TYPE_APPLICATION_OVERLAY is accepted.
            type = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            } else {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            }
            // Touches outside the view pass through to the window below, and the overlay never
            // takes focus or the keyboard.
            flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            format = PixelFormat.TRANSLUCENT
            // Anchored top-right, 190 by 56 dp, with y moving it 128 dp down from the top edge.
            gravity = Gravity.TOP or Gravity.RIGHT
            width = DimensionUtils.dpToPx(190, context).toInt()
            height = DimensionUtils.dpToPx(56, context).toInt()
            y = DimensionUtils.dpToPx(128, context).toInt()
        }
    }

    override fun show() {
        // Reads the option again when show is called, so a guide created earlier does nothing if
        // the option is now off.
        if (!BuzzSpModel.whatsappStatusOptimizeOption.value.shouldOptimize) return
        handler.postDelayed({
            // Nothing is shown while the app is still in the foreground, or on API 23+ without
            // overlay permission.
            if (!ContextUtils.isAppForeground(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(context)) {
                        addOverlayView()
                    }
                } else {
                    addOverlayView()
                }
            }
        }, delayMillis)
    }

    override fun dismiss() {
        if (removed) {
            return
        }
        removed = true
        overlayView?.let { windowManager.removeView(it) }
        // Clearing every callback cancels both a pending delayed show and the auto-dismiss timer.
        handler.removeCallbacksAndMessages(null)
    }

    private fun addOverlayView() {
        try {
            val view: View = View.inflate(context, R.layout.dialog_whatsapp_status_guide, null)
            // Kept so dismiss and the timeout below can find the view.
            overlayView = view
            windowManager.addView(view, layoutParams)

            view.setOnClickListener {
                summary.setFromStatusGuide(true)
                summary.setStatusGuideClicked(true)
                BuzzEvents.EventWhatsAppShareClick().send(context)
                // Needs an Activity behind the context; with none, only the summary flags and
                // click event happen before dismissing.
                ActivityUtils.getActivity(context)?.startActivityForResult(
                    Intent(context, ShareProxyActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    },
                    333)
                dismiss()
            }
            // The timeout counts from when the overlay is added and includes delayMillis; for
            // example, a showDuration of 3000 keeps the guide up to 4000 ms.
            handler.postDelayed({
                if (overlayView != null) {
                    dismiss()
                }
            }, delayMillis + BuzzSpModel.whatsappStatusOptimizeOption.value.showDuration)
            BuzzEvents.EventWhatsAppGuideShow().send(context)
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }
}
