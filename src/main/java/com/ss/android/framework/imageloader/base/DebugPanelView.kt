/*
 * Shows a floating panel of debug buttons over other apps' windows. Three buttons print reuse,
 * history or current request traces from an ImageDebugInfo, and the fourth closes the panel. The
 * companion show() is the entry point: it builds the view, injects the debug info and attaches the
 * view through the application's WindowManager. It does this only when overlays are allowed;
 * otherwise it opens the overlay permission screen and asks the user to retry. Failures to attach
 * or detach are caught and printed, never thrown.
 */
package com.ss.android.framework.imageloader.base

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import com.ss.android.article.master.R
import com.ss.android.framework.imageloader.base.debug.ImageDebugInfo

class DebugPanelView(context: Context) : FrameLayout(context) {
    private var attached: Boolean = false
    private val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
    /**
     * One listener serves all four buttons and tells them apart by comparing the clicked view with
     * each button looked up by id.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { view ->
        if (view == findViewById<Button>(R.id.printViewReuseTrace)) {
            imageDebugInfo.printReuseTrace()
        } else if (view == findViewById<Button>(R.id.printAllHistoryRequestInfo)) {
            imageDebugInfo.printHistoryRequestTrace()
        } else if (view == findViewById<Button>(R.id.printCurrentRequestInfo)) {
            imageDebugInfo.printCurrentRequestTrace()
        } else if (view == findViewById<Button>(R.id.closeDialog)) {
            hide()
        }
    }
    /**
     * Must be assigned before any button is clicked, because reading an unassigned lateinit
     * property throws; the companion show() sets it right after construction.
     */
    lateinit var imageDebugInfo: ImageDebugInfo
    private val windowManager: WindowManager

    companion object {
        @TargetApi(23)
        private fun requestOverlayPermission(context: Context) {
            // Opens the system screen where the user lets this package draw over other apps.
            val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.packageName))
            intent.flags = 268435456
            context.startActivity(intent)
        }

        fun show(context: Context, debugInfo: ImageDebugInfo) {
            // Below API 23 there is no runtime overlay check, so the panel is shown at once; from
            // 23 on, Settings.canDrawOverlays decides.
            if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
                val debugPanelView = DebugPanelView(context)
                debugPanelView.imageDebugInfo = debugInfo
                debugPanelView.show()
                return
            }
            requestOverlayPermission(context)
            Toast.makeText(context, "After grant this permission, re-enable UETool", 1).show()
        }
    }

    /**
     * Rebuilt on every read but always into the same layoutParams object, so each show() passes
     * that one instance with these fields set again.
     */
    private val windowLayoutParams: WindowManager.LayoutParams
        get() {
            layoutParams.width = -1
            layoutParams.height = -2
            // System alert window before API 26, application overlay from 26 on
            if (Build.VERSION.SDK_INT < 26) {
                layoutParams.type = 2003
            } else {
                layoutParams.type = 2038
            }
            layoutParams.flags = 40
            layoutParams.format = -3
            layoutParams.gravity = 80
            return layoutParams
        }

    init {
        View.inflate(context, R.layout.image_debug_panel, this)
        findViewById<Button>(R.id.printViewReuseTrace)!!.setOnClickListener(clickListener)
        findViewById<Button>(R.id.printCurrentRequestInfo)!!.setOnClickListener(clickListener)
        findViewById<Button>(R.id.printAllHistoryRequestInfo)!!.setOnClickListener(clickListener)
        findViewById<Button>(R.id.closeDialog)!!.setOnClickListener(clickListener)
        windowManager = context.applicationContext.getSystemService("window") as WindowManager
        setBackgroundColor(-7829368)
    }

    fun show() {
        try {
            // Adding a view that is already attached makes addView throw; the exception is only
            // printed, and attached keeps its old value.
            windowManager.addView(this, windowLayoutParams)
            attached = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hide() {
        try {
            // Removing a view that is not attached throws, and the catch only prints it.
            windowManager.removeView(this)
            attached = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
