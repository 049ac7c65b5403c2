/*
 * Builds and shows three dialogs on the given context: a GPS-closed prompt, a blurry-location
 * prompt and a location prompt configured in settings. The first two pass button clicks and
 * dismissal to a DialogActionListener. They also log shown and confirmed events through
 * WeatherTracker, using view_tab and category_name from trackParams. The settings prompt formats
 * its title from the user's location and reports its own event; each of its buttons reports that
 * button's events and then dispatches the button's url through SchemaDispatcher. Every show method
 * returns early when the context is null, or is an Activity that is finishing or destroyed.
 */
package com.ss.android.application.location

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.ss.android.application.app.core.AppSettings
import com.ss.android.application.app.schema.SchemaDispatcher
import com.ss.android.application.app.settings.SettingsManager
import com.ss.android.application.article.feed.weather.WeatherTracker
import com.ss.android.article.master.R
import com.ss.android.coremodel.UserLocation
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.NamedEvent
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.dialog.CommonDialog.Builder as DialogBuilder
import com.ss.android.uilib.dialog.DialogActionListener
import org.json.JSONObject

/**
 * Shows the GPS and location prompt dialogs and reports their tracking events.
 */
class LocationPromptDialog(private val context: Context?,
                           val trackParams: EventParamHelper?) {
    fun showCloseDialog(dialogListener: DialogActionListener) {
        // Instead of showing a dialog that cannot attach, the failure goes to ErrorReporter, with
        // a message naming which of the two cases occurred.
        if (context == null || isActivityInvalid(context)) {
            ErrorReporter.report(Exception(
                if (context == null) "context is null"
                else "activity is finishing or destroyed"))
            return
        } else {
            WeatherTracker.onGpsCloseShown(
                trackParams?.getParam("view_tab"),
                trackParams?.getParam("category_name"))
            val builder = DialogBuilder(context)
            builder.setMessage(context.resources.getString(R.string.gps_close))
            builder.setOnDismissListener { dialogListener.onDismiss(it) }
            builder.setNegativeButton(context.resources.getString(R.string.cancle),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialogListener.onNegativeClick(dialog)
                        // The listener's click callback runs before dismiss(), so it comes ahead
                        // of the onDismiss forwarding set above.
                        dialog.dismiss()
                    }
                })
            builder.setPositiveButton(context.resources.getString(R.string.ok),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialogListener.onPositiveClick(dialog)
                        // Only the positive button logs a confirmed event; cancel reports nothing
                        // to WeatherTracker.
                        WeatherTracker.onGpsCloseConfirmed(
                            trackParams?.getParam("view_tab"),
                            trackParams?.getParam("category_name"))
                        dialog.dismiss()
                    }
                })
            builder.create().show()
        }
    }

    /**
     * Follows the same flow as showCloseDialog, with the blurry hint message and the onBlurryShown
     * and onBlurryConfirmed tracking calls.
     */
    fun showBlurryDialog(dialogListener: DialogActionListener) {
        if (context == null || isActivityInvalid(context)) {
            ErrorReporter.report(Exception(
                if (context == null) "context is null"
                else "activity is finishing or destroyed"))
            return
        }
        WeatherTracker.onBlurryShown(
            trackParams?.getParam("view_tab"),
            trackParams?.getParam("category_name"))
        val builder = DialogBuilder(context)
        builder.setMessage(context.resources.getString(R.string.gps_blurry_hint))
        builder.setNegativeButton(context.resources.getString(R.string.cancle),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialogListener.onNegativeClick(dialog)
                    dialog.dismiss()
                }
            })
        builder.setPositiveButton(context.resources.getString(R.string.ok),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialogListener.onPositiveClick(dialog)
                    WeatherTracker.onBlurryConfirmed(
                        trackParams?.getParam("view_tab"),
                        trackParams?.getParam("category_name"))
                    dialog.dismiss()
                }
            })
        builder.setOnDismissListener {
            dialogListener.onDismiss(it)
        }
        builder.create().show()
    }

    fun showUserLocation(userLocation: UserLocation) {
        // A null context or a finishing or destroyed Activity returns here, and nothing is
        // reported.
        if (context == null || isActivityInvalid(context)) {
            return
        }

        // A null setting shows nothing. Inside run, title, subTitle, events, trackKey and
        // buttonActions resolve against this LocationPrompt.
        val locationPrompt = SettingsManager.locationPrompt.get() as AppSettings.LocationPrompt?

        locationPrompt?.run {
            if (disabled) {
                // Because run is inline, this return leaves showUserLocation itself.
                return
            }
            // Appends to the prompt's own events list, not to a copy, so each call on the same
            // object adds the category and view tab pairs again.
            appendTrackParams(events)
            sendEvent(context, trackKey, events)

            val dialogBuilder = DialogBuilder(context!!)

            // First sub-location with a non-null name; empty when there is none or subLocations is
            // null.
            val district = userLocation.subLocations?.firstOrNull { it.name != null }?.name ?: ""

            // this.title is the prompt's format string; the local title shadows it from here on.
            var title = String.format(this.title, userLocation.location?.name, district)
            // Drop the trailing separator when there is no district to show
            if (district.equals("")) {
                // Cuts the last two characters, so the format must end with a two-character
                // separator before the district. For example, "%s, %s" with "Paris" and "" gives
                // "Paris, ", which becomes "Paris". A missing district is treated as "".
                title = title.substring(0, title.length - 2)
            }
            dialogBuilder.setTitle(title)
            dialogBuilder.setMessage(subTitle)
            // Labels are read with get, so buttonActions must hold at least two entries here.
            // Entry 0 is the negative button and entry 1 is the positive button.
            dialogBuilder.setNegativeButton(buttonActions.get(0)?.title,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        performAction(buttonActions?.getOrNull(0))
                        dialog.dismiss()
                    }
                })
            dialogBuilder.setPositiveButton(buttonActions.get(1)?.title,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        performAction(buttonActions?.getOrNull(1))
                        dialog.dismiss()
                    }
                })
            // This prompt does nothing on dismiss and has no listener to notify.
            dialogBuilder.setOnDismissListener { }
            dialogBuilder.create().show()
        }

    }

    /**
     * With a null action, sendEvent returns at once because trackKey is null, and dispatch
     * receives a null url.
     */
    private fun performAction(action: AppSettings.ButtonAction?) {
        appendTrackParams(action?.events)
        sendEvent(context, action?.trackKey, action?.events)
        SchemaDispatcher.getInstance().dispatch(context!!, action?.url, null)
    }


    /**
     * Flattens the pairs into one JSON object; a repeated key keeps its last value, and a null
     * value leaves the key out. For example, pairs a=1 and category_name=news produce
     * {"a":"1","category_name":"news"}. Nothing is reported without a trackKey.
     */
    private fun sendEvent(context: Context?, trackKey: String?,
                          events: List<AppSettings.TrackParam>?) {
        if (trackKey == null) return
        val event = NamedEvent(trackKey)
        val jsonObj = JSONObject()
        events?.forEach {
            jsonObj.put(it.key, it.value)
        }
        event.combineJsonObjectV3(jsonObj.toString())
        EventReporter.report(context, event)
    }

    private fun appendTrackParams(events: MutableList<AppSettings.TrackParam>?) {
        // A null list is left alone; otherwise both keys are added even when trackParams is null
        // or lacks them.
        events ?: return
        events.add(AppSettings.TrackParam("category_name",
            trackParams?.getParam("category_name")))
        events.add(AppSettings.TrackParam("view_tab",
            trackParams?.getParam("view_tab")))
    }

    /**
     * A context that is not an Activity never counts as invalid.
     */
    private fun isActivityInvalid(context: Context?) =
        context is Activity && (context.isFinishing || context.isDestroyed)

}
