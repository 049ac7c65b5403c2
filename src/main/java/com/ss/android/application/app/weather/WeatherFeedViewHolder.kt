/*
 * Shows a weather card in the article feed and handles its taps: opening a forecast dialog,
 * opening a city picker, or locating the user by GPS. bindViews wires four views to onClick and
 * creates a GpsLocationPresenter that reports back through this holder's LocationView callbacks.
 * bindData fills the card from the cell's WeatherModel. A GPS tap creates the prompt dialog
 * helper, then starts the presenter. Its callbacks switch between the GPS icon and a progress
 * spinner and can end in a dialog that may post a CategoryChangeEvent. The confirmed flag is
 * shared between that dialog's Yes button and its dismiss listener.
 */
package com.ss.android.application.app.weather

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.CategoryChangeEvent
import com.ss.android.application.app.mainpage.init.MainPageHelper
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.category.CategoryConfig
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.holder.card.BaseFeedHolder
import com.ss.android.application.article.feed.weather.Forecast
import com.ss.android.application.article.feed.weather.WeatherEventLogger
import com.ss.android.application.article.feed.weather.WeatherModel
import com.ss.android.application.article.local.LocalPages
import com.ss.android.application.location.LocationPromptDialog
import com.ss.android.article.master.R
import com.ss.android.buzz.ActivityUtils
import com.ss.android.coremodel.UserLocation
import com.ss.android.framework.location.GpsLocationPresenter
import com.ss.android.framework.location.LocationView
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.dialog.DialogActionListener
import com.ss.android.uilib.dialog.SSAlertDialog
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the click listener for its own views and as the LocationView that the presenter created
 * in bindViews calls back into.
 */
class WeatherFeedViewHolder(parent: ViewGroup, private val context: Context, listAdapter: ArticleListAdapter, listContext: ArticleFeedCallback, helper: EventParamHelper) : BaseFeedHolder(parent, context, listAdapter, listContext, helper), View.OnClickListener, LocationView {
    private var cityNameView: SSTextView? = null
    private var expandView: SSImageView? = null
    private var celsiusView: SSTextView? = null
    private var iconView: SSImageView? = null
    private var article: CellRef? = null
    private var gpsIconView: SSImageView? = null
    private var descriptionView: SSTextView? = null
    /**
     * Set by onUserLocationFound just before showChangeCityDialog reads it, both when the dialog
     * is built and later in its Yes button.
     */
    private var userLocation: UserLocation? = null
    private var gpsProgressView: CircularProgressView? = null
    private var changeCityTouchView: View? = null
    private var locationHelper: GpsLocationPresenter? = null
    private var statisticHelper: EventParamHelper? = null
    /**
     * Stays null until the first requestLocation, so GPS prompts reported before any tap call
     * nothing, because of the safe calls.
     */
    private var dialogHelper: LocationPromptDialog? = null
    /**
     * Set to true by the Yes button and read by the dismiss listener, which then sets it back to
     * false so the next dialog starts unconfirmed.
     */
    private var confirmed = false


    override fun getLayoutId(): Int = R.layout.weather_feed_item_layout

    override fun bindViews(itemView: View?, helper: EventParamHelper?) {
        cityNameView = itemView?.findViewById(R.id.feed_weather_city_name)
        expandView = itemView?.findViewById(R.id.feed_weather_expand)
        celsiusView = itemView?.findViewById(R.id.feed_weather_celsius)
        iconView = itemView?.findViewById(R.id.feed_weather_icon)
        gpsIconView = itemView?.findViewById(R.id.gps_icon)
        gpsProgressView = itemView?.findViewById(R.id.gps_cpv)
        descriptionView = itemView?.findViewById(R.id.weather_description)
        changeCityTouchView = itemView?.findViewById(R.id.change_city_touch_delegate)
        changeCityTouchView?.setOnClickListener(this)
        gpsIconView?.setOnClickListener(this)
        iconView?.setOnClickListener(this)
        celsiusView?.setOnClickListener(this)

        // These two params are read back by key in requestLocation and showChangeCityDialog and
        // passed to every WeatherEventLogger call.
        statisticHelper = EventParamHelper(WeatherFeedViewHolder::class.java.name)
        statisticHelper?.putParam("view_tab", "home")
        statisticHelper?.putParam("category_name", "222")

        // Created once per bindViews; all location results arrive through the overridden
        // LocationView methods below.
        locationHelper = GpsLocationPresenter(this, mContext, statisticHelper)
        expandTouchArea()
    }

    /**
     * A null WeatherModel leaves every view as it was last set. A null condition hides the icon
     * and the temperature but still sets the city name.
     */
    override fun bindData(article: CellRef?, i: Int, placeHolderVisible: AtomicBoolean?) {
        this.article = article
        val weatherModel: WeatherModel? = article?.weatherModel
        weatherModel?.let {
            val condition = it.weather.condition
            if (condition == null) {
                iconView?.let { v -> ViewUtils.setVisibility(v, View.GONE) }
                celsiusView?.let { v -> ViewUtils.setVisibility(v, View.GONE) }
            } else {
                celsiusView?.let { v -> ViewUtils.setVisibility(v, View.VISIBLE) }
                iconView?.let { v -> ViewUtils.setVisibility(v, View.VISIBLE) }
            }
            // These run even when condition is null, so the temperature and description text
            // become null.
            celsiusView?.let { tv -> tv.text = condition?.temperature }
            cityNameView?.let { tv -> tv.text = it.weather.city?.name }
            descriptionView?.let { tv -> tv.text = condition?.description }
            iconView?.let { iv ->
                iv.loader().placeholder(R.drawable.bg_no_image).load(condition?.iconUrl)
            }
        }
    }

    /**
     * Dispatches on view identity: the temperature or icon opens the forecast dialog, the touch
     * area opens the city picker, and the GPS icon starts locating.
     */
    override fun onClick(v: View?) {
        if (v == celsiusView || v == iconView) {
            val activity: AppCompatActivity? = ActivityUtils.getActivity(context) as? AppCompatActivity
            activity?.let {
                val childFragmentManager = it.supportFragmentManager ?: return
                val weather = (article?.weatherModel?.weather)
                val itemList: List<Forecast>? = weather?.forecasts
                // Without forecasts, the tap does nothing: no click is logged and no dialog
                // appears.
                if (itemList.isNullOrEmpty()) return
                val categoryItem = CategoryConfig.getInstance(BaseApplication.getInstance())?.currentCategory
                WeatherEventLogger.logWeatherClick("home", categoryItem?.category)
                // Reuses a fragment already registered under this tag, and replaces its arguments
                // with the current model before showing it.
                var dialog = childFragmentManager.findFragmentByTag("WeatherDialogFragment") as? WeatherDialogFragment
                if (dialog == null) {
                    dialog = WeatherDialogFragment()
                }
                val bundle = Bundle()
                bundle.putParcelable("weather_data", article?.weatherModel)
                dialog?.arguments = bundle
                dialog?.show(childFragmentManager, "WeatherDialogFragment")
            }
        } else if (v == changeCityTouchView) {
            val cityIntent = Intent(context, LocalPages.changeCityActivityClass)
            cityIntent.putExtra("show_ime", false)
            // The current tab is attached only when the context is the main page.
            if (MainPageHelper.isMainPage(context)) {
                cityIntent.putExtra("current_tab", MainPageHelper.getCurrentTab(ActivityUtils.getActivity(context)))
            }
            context.startActivity(cityIntent)
        } else if (v == gpsIconView) {
            requestLocation()
        }
    }

    override fun onLocatingStarted() {
        showProgress(true)
    }

    override fun onLocatingStopped() {
        showProgress(false)
    }

    /**
     * Cancelling or dismissing the prompt restores the GPS icon. The positive button only opens
     * location settings.
     */
    override fun onGpsPromptNeeded() {
        dialogHelper?.showCloseDialog(object : DialogActionListener {
            override fun onShow(dialogInterface: DialogInterface?) {
            }

            override fun onNegativeClick(dialogInterface: DialogInterface?) {
                showProgress(false)
            }

            override fun onPositiveClick(dialogInterface: DialogInterface?) {
                locationHelper?.openLocationSettings()
            }

            override fun onDismiss(dialogInterface: DialogInterface?) {
                showProgress(false)
            }

            override fun onCancel(dialogInterface: DialogInterface?) {
            }
        })
    }

    override fun onPermissionDenied() {
    }

    override fun onUserLocationFound(userLocation: UserLocation) {
        this.userLocation = userLocation
        showChangeCityDialog()
    }

    /**
     * Locating is two-step: a raw Location goes back to the presenter, which resolves it and then
     * calls onUserLocationFound.
     */
    override fun onLocationFound(location: Location) {
        locationHelper?.fetchUserLocation(location)
    }

    /**
     * Unlike onGpsPromptNeeded, the spinner is hidden right after the dialog is requested, not
     * when the dialog closes.
     */
    override fun onGpsDisabled() {
        dialogHelper?.showBlurryDialog(object : DialogActionListener {
            override fun onShow(dialogInterface: DialogInterface?) {
            }

            override fun onNegativeClick(dialogInterface: DialogInterface?) {
                showProgress(false)
            }

            override fun onPositiveClick(dialogInterface: DialogInterface?) {
                locationHelper?.openLocationSettings()
            }

            override fun onDismiss(dialogInterface: DialogInterface?) {
            }

            override fun onCancel(dialogInterface: DialogInterface?) {
            }

        })
        showProgress(false)
    }

    override fun onGpsReady() {
        showProgress(true)
    }

    override fun onLocationTimeout() {
        showProgress(false)
        ToastUtils.show(R.string.gps_blurry_hint, Toast.LENGTH_SHORT)
    }

    /**
     * A new LocationPromptDialog is made on each tap, before the presenter starts, so the prompt
     * callbacks that follow have a helper to use.
     */
    private fun requestLocation() {
        dialogHelper = LocationPromptDialog(context, statisticHelper)
        val viewTab: String? = statisticHelper?.getString("view_tab")
        val categoryName: String? = statisticHelper?.getString("category_name")
        WeatherEventLogger.logLocateClick(viewTab, categoryName)
        locationHelper?.requestLocation()
    }

    private fun showProgress(show: Boolean) {
        // Callbacks may arrive off the main thread. In that case the call re-launches itself on
        // the main dispatcher and returns, and only the main-thread run touches the views.
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            GlobalScope.launch (ThreadPool.mainDispatcher) {
                showProgress(show)
            }
            return
        }
        if (show) {
            ViewUtils.setVisibility(gpsIconView, View.GONE)
            ViewUtils.setVisibility(gpsProgressView, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(gpsIconView, View.VISIBLE)
            ViewUtils.setVisibility(gpsProgressView, View.GONE)
        }

    }

    private fun showChangeCityDialog() {
        // A finishing or destroyed activity gets no dialog and no show event.
        if (isActivityGone(context)) {
            return
        }
        val viewTab: String? = statisticHelper?.getString("view_tab")
        val categoryName: String? = statisticHelper?.getString("category_name")
        WeatherEventLogger.logChangeCityDialogShow(viewTab, categoryName)
        // The two ids differ when the located area is not the city on the card, or when only one
        // of them is null. For example, located 12 and shown 34 gives the Yes/No dialog, while 12
        // and 12 gives the OK-only one.
        val locationCityId: Int? = userLocation?.currentArea?.id?.toInt()
        val weatherCityId: Int? = article?.weatherModel?.weather?.city?.id
        val changePosition = locationCityId != weatherCityId
        val builder: SSAlertDialog.Builder = SSAlertDialog.Builder(context)
        // The first area whose name is non-null fills the second format argument, and the current
        // area's name fills the first.
        val chineseName: String? = userLocation?.areas?.firstOrNull { it?.name != null }?.name
        var message: String? = String.format(
                if (changePosition) context.resources.getString(R.string.change_position)
                else context.resources.getString(R.string.already_positioned), userLocation?.currentArea?.name, chineseName
        )

        if (chineseName.equals("")) {
            message = message?.substring(0, message.length - 2) // no area name, so trim what the empty argument left behind
        }

        // The OK-only branch sets no dismiss listener, so it logs no result and leaves confirmed
        // untouched.
        if (!changePosition) {
            builder.setMessage(message)
            builder.setNeutralButton(context.resources.getString(R.string.ok),  DismissClickListener)
        } else {
            builder.setMessage(message)
            builder.setNegativeButton(context.resources.getString(R.string.no), CancelClickListener)
            // Yes builds a CategoryItem from the article's category and the located area's name,
            // with the area id as its parameter, and posts it. It sets confirmed before dismissing
            // so that the dismiss listener skips a second result log.
            builder.setPositiveButton(context.resources.getString(R.string.yes), DialogInterface.OnClickListener { dialog, _ ->
                val viewTab: String? = statisticHelper?.getString("view_tab")
                val categoryName: String? = statisticHelper?.getString("category_name")
                WeatherEventLogger.logChangeCityResult(true, viewTab, categoryName)
                val categoryId = article?.category
                val displayName = userLocation?.currentArea?.name
                val categoryItem = CategoryItem(categoryId, displayName)
                categoryItem.category_parameter = userLocation?.currentArea?.id
                EventBus.getDefault().post(CategoryChangeEvent(categoryItem))
                confirmed = true
                dialog.dismiss()
            })
            // Runs however the dialog closes (Yes, No or back), restores the GPS icon, and logs a
            // negative result only when Yes was not pressed.
            builder.setOnDismissListener(DialogInterface.OnDismissListener { dialog ->
                if (!confirmed) {
                    val viewTab: String? = statisticHelper?.getString("view_tab")
                    val categoryName: String? = statisticHelper?.getString("category_name")
                    WeatherEventLogger.logChangeCityResult(confirmed, viewTab, categoryName)
                }
                showProgress(false)
                confirmed = false
            })
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Work is posted to the parent so the hit rect is read after layout. No temperature view means
     * no delegate.
     */
    private fun expandTouchArea() {
        val titleCityView: View? = celsiusView
        if (titleCityView == null) return
        val parent = titleCityView.parent as View
        parent.post(TextPostRunnable(parent, titleCityView))
    }

    /**
     * Gives the parent a TouchDelegate so taps in an area larger than the temperature view reach
     * that view.
     */
    private class TextPostRunnable(var touchArea: View, var titleCityView: View) : Runnable {

        override fun run() {
            val bounds = Rect()
            titleCityView.getHitRect(bounds)
            val rect = with(bounds) {
                set(left, top, right + 2 * bounds.width(), bottom + bounds.height())
                bounds
            }

            // Assigning replaces any delegate the parent already had.
            touchArea.touchDelegate = TouchDelegate(rect, titleCityView)
        }

    }

    /**
     * Returns true only for an Activity that is finishing or destroyed. Any other context counts
     * as present.
     */
    private fun isActivityGone(context: Context?): Boolean {
        if (context is Activity) {
            val activity = context as?Activity
            return activity?.let {
                it.isFinishing || it.isDestroyed
            } ?: false
        }
        return false
    }

    /**
     * The OK button's listener only dismisses the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }

    }

    /**
     * Cancelling calls the dialog's cancel listener and then dismisses it, so the dismiss listener
     * above still runs for No.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
        }

    }

}
