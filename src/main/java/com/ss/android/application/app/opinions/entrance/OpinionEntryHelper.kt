/*
 * A singleton places a floating round button that opens the opinion editor in the bottom-right
 * corner of a page and keeps it in a cache keyed by page plus key. showEntryWithSource checks the
 * statistics flag, the cache and the remote opinion settings, sizes and positions a new
 * SSImageView, and hands it to bindEntryButtonWithSource for its icon, visibility and click
 * reporting. The button is added to the layout in a short delayed post, and only then cached.
 * animateEntryByKey and animateEntryView later fade and scale that cached button in or out. The
 * source tag and id stored by showEntryWithSource are the ones bindEntryButton reuses, so it sees
 * whatever the most recent show call set.
 */
package com.ss.android.application.app.opinions.entrance

import android.animation.Animator
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.ss.android.application.app.search.SearchSettings
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.OpinionSettings
import com.ss.android.application.article.opinion.OpinionSettingsHolder
import com.ss.android.application.article.opinion.event.OpinionEntranceClickEvent
import com.ss.android.article.master.R
import com.ss.android.framework.statistic.StatisticConfig
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.DimensionUtils

object OpinionEntryHelper {
    /**
     * Pixel sizes computed once, from the first context passed to showEntryWithSource, as 56dp and
     * 16dp; zero means not yet computed.
     */
    private var buttonSize: Int = 0
    private var buttonMargin: Int = 0
    /**
     * Keys are the plain string concatenation page + key, e.g. page "channel_headline" and key "x"
     * give "channel_headlinex".
     */
    private val viewCache: HashMap<String, View> = HashMap()
    private var sourceTag: String? = null
    private var sourceId: String? = null

    /**
     * Read from settings only on first use, so later settings updates do not change the icon for
     * the rest of the process.
     */
    private val iconUrl: String? by lazy {
        (OpinionSettingsHolder.settingsHolder.value as OpinionSettings)
            .editorEntries?.icon
    }

    fun showEntry(rootView: ViewGroup, page: String, key: String, eventParamHelper: EventParamHelper) {
        showEntryWithSource(rootView, page, key, eventParamHelper, null, null)
    }

    fun showEntryWithSource(rootView: ViewGroup, page: String, key: String,
                            eventParamHelper: EventParamHelper, sourceTag: String?, sourceId: String?) {
        // When statistics are disabled no button is created at all.
        if (!StatisticConfig.isEnabled()) {
            return
        }

        if (viewCache.containsKey(page + key)) {
            return
        }

        val settingsConfig = (OpinionSettingsHolder
            .settingsHolder.value as OpinionSettings).editorEntries ?: return

        // A null entities list lets this method continue, but bindEntryButtonWithSource then hides
        // the button as GONE.
        val pageConfig = settingsConfig.entities
        if (pageConfig != null && !pageConfig.contains(page)) {
            return
        }

        this.sourceTag = sourceTag
        this.sourceId = sourceId

        val context = rootView.context

        if (buttonSize == 0) {
            buttonSize = DimensionUtils.dpToPx(56, context).toInt()
            buttonMargin = DimensionUtils.dpToPx(16, context).toInt()
        }

        // Extra bottom space is only applied on the headline and football channels
        val bottomAdjust = if (SearchSettings.isSearchBarShown())
            48
        else
            0

        // Example: with the search bar shown, "channel_headline" gets dpToPx(64) and any other
        // page dpToPx(16).
        val displayBottomMargin = when (page) {
            "channel_headline", "channel_football" -> DimensionUtils.dpToPx(bottomAdjust + 16, context)
            else -> DimensionUtils.dpToPx(16, context)
        }.toInt()

        val createdButton = SSImageView(context)
        bindEntryButtonWithSource(createdButton, page, this.sourceId, sourceTag, eventParamHelper)

        // Only these two parent types get explicit size and bottom-right placement; for any other
        // ViewGroup addView falls back to the parent's default layout params.
        if (rootView is RelativeLayout) {
            val params = RelativeLayout.LayoutParams(
                buttonSize,
                buttonSize
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.setMargins(0, 0, buttonMargin, displayBottomMargin)
            createdButton.layoutParams = params
        } else if (rootView is CoordinatorLayout) {
            val params = CoordinatorLayout.LayoutParams(
                buttonSize,
                buttonSize
            )
            params.gravity = Gravity.BOTTOM or Gravity.END
            params.setMargins(0, 0, buttonMargin, displayBottomMargin)
            createdButton.layoutParams = params
        }

        // Added later so a button already registered for this page and key is not added twice
        rootView.postDelayed({
            // Two calls in the same 10 ms window both pass the earlier cache check and build two
            // buttons; this second check lets only the first one be added.
            if (!viewCache.containsKey(page + key)) {
                // Removing first keeps the button from already having this parent when addView
                // runs.
                rootView.removeView(createdButton)
                rootView.addView(createdButton)
                viewCache[page + key] = createdButton
            }
        }, 10)
    }

    fun removeEntry(page: String, key: String) {
        // Only the cache entry is dropped, so a later showEntry for the same page and key builds a
        // new button; sourceId keeps its value.
        viewCache.remove(page + key)
        sourceTag = null
    }

    /**
     * pageKey must be the same page + key concatenation used when the entry was shown; an unknown
     * key leads to a null view and nothing happens.
     */
    fun animateEntryByKey(pageKey: String, show: Boolean) {
        val entryView = viewCache[pageKey]
        animateEntryView(entryView, show)
    }

    fun animateEntryView(view: View?, show: Boolean) {
        if (view == null) {
            return
        }

        // The tag works as a busy flag, so a request arriving during a running animation is
        // ignored, e.g. a hide asked for mid-show leaves the button shown.
        if (view.getTag(R.id.is_opinion_entry_animating) == true) {
            return
        }

        view.setTag(R.id.is_opinion_entry_animating, true)
        if (show) {
            view.animate()
                .alpha(1.0f)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(200)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        view.setTag(R.id.is_opinion_entry_animating, false)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        view.setTag(R.id.is_opinion_entry_animating, false)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        // Made visible at the start so the 200 ms fade and scale-up can be seen
                        // from a hidden state.
                        view.visibility = View.VISIBLE
                    }
                })
                .start()
        } else {
            view.animate()
                .alpha(0.0f)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .setDuration(200)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        view.setTag(R.id.is_opinion_entry_animating, false)
                        // Set only on normal end; a cancelled hide clears the busy flag but leaves
                        // the view visible at whatever alpha and scale it reached.
                        view.visibility = View.GONE;
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        view.setTag(R.id.is_opinion_entry_animating, false)
                    }

                    override fun onAnimationStart(animation: Animator) {}
                })
                .start()
        }
    }

    fun bindEntryButton(fab: SSImageView, page: String, eventParamHelper: EventParamHelper) {
        // Uses the source tag and id stored by the latest showEntryWithSource call, or null if
        // none set them.
        bindEntryButtonWithSource(fab, page, sourceId, sourceTag, eventParamHelper)
    }

    fun bindEntryButtonWithSource(fab: SSImageView,
                                  page: String,
                                  sourceId: String?,
                                  sourceTag: String?,
                                  eventParamHelper: EventParamHelper) {
        val settingsConfig = (OpinionSettingsHolder
            .settingsHolder.value as OpinionSettings).editorEntries
        val pageConfig = settingsConfig?.entities;
        // Without an entities list, or when the page is not listed, the button is hidden and no
        // icon or click listener is bound.
        if (pageConfig == null) {
            ViewUtils.setVisibility(fab, View.GONE)
            return
        }

        if (pageConfig != null && !pageConfig.contains(page)) {
            ViewUtils.setVisibility(fab, View.GONE)
            return
        }

        if (pageConfig != null) {
            ViewUtils.setVisibility(fab, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(fab, View.GONE)
            return
        }

        val context = fab.context

        // Elevation exists only from API 21, so older devices get a flat button.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            fab.elevation = DimensionUtils.dpToPx(8, context)
        }

        // With no configured icon URL the bundled background and write icon are used; otherwise
        // the remote image fills the button and the write icon is its placeholder.
        if (TextUtils.isEmpty(iconUrl)) {
            fab.scaleType = ImageView.ScaleType.CENTER
            fab.setBackgroundResource(R.drawable.entrance_bg)
            fab.setImageResource(R.drawable.vector_ic_write)
        } else {
            fab.scaleType = ImageView.ScaleType.FIT_XY
            fab.setBackgroundResource(0)
            fab.resize(
                DimensionUtils.dpToPx(buttonSize, context).toInt(),
                DimensionUtils.dpToPx(buttonSize, context).toInt()
            )
                .placeholder(R.drawable.vector_ic_write)
                .load(iconUrl)
        }

        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The navigator listener is optional and skipped when null, while the entrance
                // click event below is reported on every click.
                OpinionNavigator.listener?.reportEvent(
                    page,
                    eventParamHelper,
                    context,
                    sourceTag,
                    sourceId,
                    0
                )

                val event = OpinionEntranceClickEvent()
                event.setPage(page)
                EventReporter.report(context, event)
            }

        })
    }

    /**
     * Only the channel strings "180" and "545" map to "football"; every other value, including
     * null, gives null.
     */
    fun mapChannelToCategory(channel: String?): String? = when (channel) {
        "180", "545" -> "football"
        else -> null
    }
}
