/*
 * Fills one reusable card view with either a coupon or an event, toggling shared child views
 * between the two layouts. bindViews must run first to look up the children; bind then dispatches
 * on the runtime type of the data, tags the favourite and root views with that object and attaches
 * the listener. The main image is reloaded only when the image view's tag differs from the new
 * image info, so unbind clears that tag to force a fresh load. pauseImages, recycleImages and
 * unbind act on the requests of the main image and the three attendee icons.
 */
package com.ss.android.application.app.coupon.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.RatingBar
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.application.article.article.model.AttendeeItem
import com.ss.android.application.article.article.model.Attendees
import com.ss.android.application.article.article.model.BaseCouponEventsInfo
import com.ss.android.application.article.article.model.CouponInfo
import com.ss.android.application.article.article.model.EventsInfo
import com.ss.android.application.article.feed.view.CornerRadiusUtils
import com.ss.android.application.article.feed.view.SSImageWithLoadingView
import com.ss.android.article.master.R
import com.ss.android.framework.imageloader.base.listener.DrawableTarget
import com.ss.android.framework.imageloader.base.request.ImageRequest2
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.DimensionUtils
import com.ss.android.utils.app.DateTimeFormat
import com.ss.android.utils.app.TextStyles
import com.ss.android.utils.kit.string.StringUtils
import java.text.DecimalFormat

class CouponCardHolder {
    /**
     * Built once per holder with the application locale and shared by bindEvents and
     * showStartTime.
     */
    private val dateFormatter = DateTimeFormat(
        BaseApplication.getInst() as Context, AppData.inst().locale)
    /**
     * 16 dp converted to pixels, used as equal padding on all four sides of favorView.
     */
    private val padding = DimensionUtils.dpToPx(16, BaseApplication.getInst()).toInt()

    private var rootView: View? = null

    private var titleText: SSTextView? = null
    private var descText: SSTextView? = null
    private var scoreText: SSTextView? = null
    private var numText: SSTextView? = null
    private var saleInfoText: SSTextView? = null
    private var ratingBar: RatingBar? = null

    private var imageView: SSImageView? = null
    private var noImageBackground: SSImageView? = null
    private var price1Text: SSTextView? = null
    private var price2Text: SSTextView? = null
    private var price3Text: SSTextView? = null
    private var eventsImageData: View? = null
    private var monthText: SSTextView? = null
    private var dayText: SSTextView? = null

    private var favorView: SSImageWithLoadingView? = null
    private var pricesLayout: View? = null

    private var peopleLayout: View? = null

    private var attendeesDescText: SSTextView? = null
    private var startTimeText: SSTextView? = null
    private var attendeeIcon1: SSImageView? = null
    private var attendeeIcon2: SSImageView? = null
    private var attendeeIcon3: SSImageView? = null


    /**
     * Must be called before any bind method. Every field is nullable and is only used through safe
     * calls, so an id missing from the layout leaves that part unbound instead of throwing.
     */
    fun bindViews(itemView: View) {
        pricesLayout = itemView.findViewById(R.id.coupon_card_item_prices)
        peopleLayout = itemView.findViewById(R.id.coupon_people_item)
        descText = itemView.findViewById(R.id.coupon_card_item_des)
        scoreText = itemView.findViewById(R.id.coupon_card_item_score)
        numText = itemView.findViewById(R.id.coupon_card_item_num)
        ratingBar = itemView.findViewById(R.id.coupon_card_item_score_rating)
        imageView = itemView.findViewById(R.id.coupon_card_item_img)
        saleInfoText = itemView.findViewById(R.id.coupon_card_item_sale_info)
        titleText = itemView.findViewById(R.id.coupon_card_item_title)
        price1Text = itemView.findViewById(R.id.card_prices_item1)
        price2Text = itemView.findViewById(R.id.card_prices_item2)
        price3Text = itemView.findViewById(R.id.card_prices_item3)
        noImageBackground = itemView.findViewById(R.id.coupon_card_item_no_img_background)
        eventsImageData = itemView.findViewById(R.id.events_image_data)
        monthText = itemView.findViewById(R.id.events_image_mouth)
        dayText = itemView.findViewById(R.id.events_image_day)

        favorView = itemView.findViewById(R.id.coupon_favor)

        rootView = itemView.findViewById(R.id.root)

        startTimeText = itemView.findViewById(R.id.start_time)

        attendeesDescText = itemView.findViewById(R.id.attendees_description)
        attendeeIcon1 = itemView.findViewById(R.id.attendees_icon_1)
        attendeeIcon2 = itemView.findViewById(R.id.attendees_icon_2)
        attendeeIcon3 = itemView.findViewById(R.id.attendees_icon_3)

        favorView?.run {
            padding.let { ViewUtils.setViewPadding(this, it, it, it, it) }
        }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        favorView?.setOnClickListener(listener)
        rootView?.setOnClickListener(listener)
    }

    /**
     * The same object is stored under tag_bind_data on both views that receive the click listener,
     * so the listener can read back which item was clicked.
     */
    private fun setBindTag(info: BaseCouponEventsInfo?) {
        favorView?.setTag(R.id.tag_bind_data, info)
        rootView?.setTag(R.id.tag_bind_data, info)
    }

    /**
     * When info is null or neither subtype, no text or images change, but the tag (possibly null)
     * and the listener are still set.
     */
    fun bind(info: BaseCouponEventsInfo?, listener: View.OnClickListener?) {
        when (info) {
            is CouponInfo -> bindCoupon(info)
            is EventsInfo -> bindEvents(info)
        }
        setBindTag(info)
        setClickListener(listener)
    }

    /**
     * Refreshes only the tags, the listener and the favourite state, without touching text or
     * images. A null info shows the not-repinned state.
     */
    fun bindWithRepin(
        info: BaseCouponEventsInfo?,
        listener: View.OnClickListener?
    ) {
        setBindTag(info)
        setClickListener(listener)
        favorView?.finishLoading(info != null && info.user_repin)
    }

    @SuppressLint("SetTextI18n")
    private fun bindCoupon(info: CouponInfo) {
        ViewUtils.setViewVisibility(saleInfoText, View.VISIBLE)
        ViewUtils.setViewVisibility(ratingBar, View.VISIBLE)
        ViewUtils.setViewVisibility(numText, View.VISIBLE)
        ViewUtils.setViewVisibility(pricesLayout, View.VISIBLE)
        ViewUtils.setViewVisibility(peopleLayout, View.GONE)

        // Overrides the VISIBLE set above, so the sale text shows only when tips is non-empty.
        if (info.tips.isNullOrEmpty()) {
            ViewUtils.setViewVisibility(saleInfoText, View.GONE)
        } else {
            ViewUtils.setViewVisibility(saleInfoText, View.VISIBLE)
        }
        // A missing score counts as 0, which hides both the stars and the score text. A score of
        // 4.5 shows "4.5" and 4.5 stars.
        var rating = info.score?.score ?: 0f
        if (rating <= 0f) {
            ViewUtils.setViewVisibility(ratingBar, View.GONE)
            ViewUtils.setViewVisibility(scoreText, View.GONE)
        } else {
            ViewUtils.setViewVisibility(ratingBar, View.VISIBLE)
            ViewUtils.setViewVisibility(scoreText, View.VISIBLE)
            info.score?.score?.let {
                rating = it
                scoreText?.text = rating.toString()
                ratingBar?.rating = rating
            }
            info.score?.num?.let {
                numText?.text = "(" + formatCount(it) + ")"
            }
        }
        // The count is checked on its own, apart from the score. With score 0 and num 120 the text
        // "(120)" still shows, and with a positive score but num 0 it is hidden.
        if ((info.score?.num ?: 0) <= 0) {
            ViewUtils.setViewVisibility(numText, View.GONE)
        } else {
            ViewUtils.setViewVisibility(numText, View.VISIBLE)
            numText?.text = "(" + formatCount(info.score?.num ?: 0) + ")"
        }
        titleText?.text = info.title
        // When distance is non-empty it is prefixed with a middle dot. For example, distance "1.2
        // km" gives "1.2 km · " followed by the address.
        if (!StringUtils.isValideString(info.address)) {
            ViewUtils.setViewVisibility(descText, View.GONE)
        } else {
            ViewUtils.setViewVisibility(descText, View.VISIBLE)
            descText?.text = if (StringUtils.isEmpty(info.distance)) info.address else "${info.distance} · ${info.address}"
        }
        saleInfoText?.text = info.tips
        favorView?.finishLoading(info.user_repin)

        // Coupons always show the photo, hiding the date badge and its background.
        ViewUtils.setViewVisibility(imageView, View.VISIBLE)
        ViewUtils.setViewVisibility(noImageBackground, View.GONE)
        ViewUtils.setViewVisibility(eventsImageData, View.GONE)

        val imageInfo = imageView?.getTag(R.id.tag_image_info)

        // A recycled view whose tag already equals this image info skips the request. The tag is
        // written before binding, so the next bind compares against it.
        if (imageInfo == null || imageInfo != info.imageInfo) {
            imageView?.setTag(R.id.tag_image_info, info.imageInfo)
            imageView?.setPlaceholderRes(R.drawable.venus_default_simple_image_placeholder)
                ?.setTransform(
                    ImageRequestBuilder()
                        .setRoundedCorners(
                            CornerRadiusUtils.getUniformRadii(6, BaseApplication.getInst())
                        )
                )
                ?.also {
                    ImageBinder.bind(it, info.imageInfo)
                }
        }
        bindPrices(info.prices)
    }

    /**
     * Hides the rating, sale and price views. The start time is multiplied by 1000 before
     * formatting, so it is treated as seconds.
     */
    private fun bindEvents(info: EventsInfo) {
        ViewUtils.setViewVisibility(startTimeText, View.VISIBLE)
        ViewUtils.setViewVisibility(descText, View.VISIBLE)
        ViewUtils.setViewVisibility(saleInfoText, View.GONE)
        ViewUtils.setViewVisibility(scoreText, View.GONE)
        ViewUtils.setViewVisibility(ratingBar, View.GONE)
        ViewUtils.setViewVisibility(numText, View.GONE)
        ViewUtils.setViewVisibility(pricesLayout, View.GONE)

        titleText?.text = info.title
        descText?.text = if (StringUtils.isEmpty(info.distance)) info.description else "${info.distance} · ${info.description}"
        val startTime = info.startTime
        startTimeText?.text = dateFormatter.formatDate(startTime * 1000)
        favorView?.finishLoading(info.user_repin)

        bindPrices(info.prices)

        // Decides on its own whether the attendee row is shown.
        bindAttendees(info.attendess)

        bindEventImage(info)
    }

    /**
     * Without image info the card shows a month/day badge instead of a photo.
     */
    private fun bindEventImage(info: EventsInfo) {
        if (info.imageInfo == null) {
            showStartTime(info.startTime)
        } else {
            loadEventImage(info)
        }
    }

    /**
     * Splits the formatted text on spaces: the first token is upper-cased into monthText and the
     * second goes into dayText. If the text were "Mar 5", the badge would read "MAR" and "5". A
     * missing token sets null text.
     */
    private fun showStartTime(startTime: Long) {
        ViewUtils.setViewVisibility(noImageBackground, View.VISIBLE)
        ViewUtils.setViewVisibility(eventsImageData, View.VISIBLE)
        ViewUtils.setViewVisibility(imageView, View.GONE)
        val startTimeStr = dateFormatter.formatDateTime(startTime * 1000, 0L)
        monthText?.text = startTimeStr.split(" ").getOrNull(0)?.toUpperCase()
        dayText?.text = startTimeStr.split(" ").getOrNull(1)
    }

    /**
     * Uses the same tag check as the coupon image. onResourceReady does nothing because the image
     * view is already visible; only a failure switches to the date badge.
     */
    private fun loadEventImage(info: EventsInfo) {
        ViewUtils.setViewVisibility(imageView, View.VISIBLE)
        ViewUtils.setViewVisibility(eventsImageData, View.GONE)
        ViewUtils.setViewVisibility(noImageBackground, View.GONE)

        val imageInfo = imageView?.getTag(R.id.tag_image_info)

        if (imageInfo == null || imageInfo != info.imageInfo) {
            imageView?.setTag(R.id.tag_image_info, info.imageInfo)
            imageView?.setPlaceholderRes(R.drawable.venus_default_simple_image_placeholder)
                ?.setDrawableCallback(object : DrawableTarget {

                    override fun onResourceReady(resource: Drawable, shouldUpdateCache: Boolean, imageRequest: ImageRequest2?) {}

                    // Fall back to the date badge when the image can't be loaded
                    override fun onLoadFailed(shouldUpdateCache: Boolean, imageRequest: ImageRequest2?) {
                        showStartTime(info.startTime)
                    }

                })
                ?.setTransform(
                    ImageRequestBuilder()
                        .setRoundedCorners(
                            CornerRadiusUtils.getUniformRadii(6, BaseApplication.getInst())
                        )
                )
                ?.also {
                    ImageBinder.bind(it, info.imageInfo)
                }
        }
    }

    /**
     * Hides the photo, the date badge and its background together, leaving the caller to choose
     * when.
     */
    fun hideEventViews() {
        ViewUtils.setViewVisibility(eventsImageData, View.GONE)
        ViewUtils.setViewVisibility(imageView, View.GONE)
        ViewUtils.setViewVisibility(noImageBackground, View.GONE)
    }

    /**
     * The count text needs a context taken from favorView, so it is left unchanged if favorView is
     * missing. The row is shown only if at least one of the first three items is non-null; null
     * attendees hide it.
     */
    private fun bindAttendees(attendees: Attendees?) {
        var showCheckInInfo = false
        attendees?.let {
            favorView?.context?.let {ctx ->
                attendeesDescText?.text = String.format(ctx.getString(R.string.events_people_des), it.count)
            }

            showCheckInInfo = bindAttendeeIcon(attendeeIcon1, it.items?.getOrNull(0))
            // The call comes before the || so every icon is still bound or hidden after an earlier
            // one returned true. Short-circuiting would otherwise skip the later icons.
            showCheckInInfo = bindAttendeeIcon(attendeeIcon2, it.items?.getOrNull(1)) || showCheckInInfo
            showCheckInInfo = bindAttendeeIcon(attendeeIcon3, it.items?.getOrNull(2)) || showCheckInInfo
        }

        ViewUtils.setViewVisibility(peopleLayout, if (showCheckInInfo) View.VISIBLE else View.GONE)
    }

    /**
     * Loads the avatar and returns true when an item is present; otherwise hides the icon and
     * returns false.
     */
    private fun bindAttendeeIcon(icon: SSImageView?, attendeeItem: AttendeeItem?): Boolean {
        attendeeItem?.let {
            ViewUtils.setViewVisibility(icon, View.VISIBLE)
            icon?.setPlaceholderRes(R.drawable.vector_pic_face)?.also { ib ->
                ImageBinder.bind(ib, it.imageInfo)
            }
            return true
        }

        ViewUtils.setViewVisibility(icon, View.GONE)
        return false
    }

    /**
     * Groups digits using the default locale, for example 12345 becomes "12,345" in an English
     * locale.
     */
    private fun formatCount(num: Int): String {
        val decimalFormat = DecimalFormat("#,###")
        return decimalFormat.format(num)
    }

    /**
     * One price goes in the middle slot with the price style. Two prices show the first with the
     * price style and the second with the original-price style. Three or more show only the first
     * three, and the third slot keeps whatever style it already has.
     */
    private fun bindPrices(prices: List<String>?) {
        if (prices.isNullOrEmpty()) {
            setPriceVisibility(false, false, false)
        } else {
            when (prices.size) {
                1 -> {
                    setPriceVisibility(false, true, false)
                    price2Text?.text = prices[0]
                    TextStyles.applyPriceStyle(price2Text)
                }
                2 -> {
                    setPriceVisibility(true, true, false)
                    price1Text?.text = prices[0]
                    TextStyles.applyPriceStyle(price1Text)
                    price2Text?.text = prices[1]
                    TextStyles.applyOriginalPriceStyle(price2Text)
                }
                else -> {
                    setPriceVisibility(true, true, true)
                    price1Text?.text = prices[0]
                    TextStyles.applyPriceStyle(price1Text)
                    price2Text?.text = prices[1]
                    TextStyles.applyPriceStyle(price2Text)
                    price3Text?.text = prices[2]
                }
            }
        }
    }

    private fun setPriceVisibility(vis1: Boolean, vis2: Boolean, vis3: Boolean) {
        ViewUtils.setViewVisibility(price1Text,
            if (vis1) View.VISIBLE else View.GONE
        )
        ViewUtils.setViewVisibility(price2Text,
            if (vis2) View.VISIBLE else View.GONE
        )
        ViewUtils.setViewVisibility(price3Text,
            if (vis3) View.VISIBLE else View.GONE
        )
    }

    /**
     * Resumes requests on the main image and the three attendee icons, undoing pauseImages.
     */
    fun recycleImages() {
        imageView?.let {
            it.resumeRequest()
        }
        attendeeIcon1?.let {
            it.resumeRequest()
        }
        attendeeIcon2?.let {
            it.resumeRequest()
        }
        attendeeIcon3?.let {
            it.resumeRequest()
        }
    }

    /**
     * Pauses in-flight requests on the same four image views that recycleImages resumes.
     */
    fun pauseImages() {
        imageView?.let {
            it.pauseRequest()
        }
        attendeeIcon1?.let {
            it.pauseRequest()
        }
        attendeeIcon2?.let {
            it.pauseRequest()
        }
        attendeeIcon3?.let {
            it.pauseRequest()
        }
    }

    /**
     * Clears the image tag so the next bind reloads even identical image info. Click listeners are
     * removed, but the tag_bind_data tags are left in place.
     */
    fun unbind() {
        imageView?.let {
            it.clearImage()
            it.setTag(R.id.tag_image_info, null)
        }
        attendeeIcon1?.let {
            it.clearImage()
        }
        attendeeIcon2?.let {
            it.clearImage()
        }
        attendeeIcon3?.let {
            it.clearImage()
        }

        setClickListener(null)
    }
}
