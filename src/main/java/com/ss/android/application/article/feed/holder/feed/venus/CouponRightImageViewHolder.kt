/*
 * Shows one coupon cell in the feed. bindViews finds the labels, image and rating bar by id, and
 * bindItemData fills them from the cell article's couponInfo, hiding each label whose data is
 * missing. bindPrices uses the length of the price list to pick which of the three price labels
 * appear, and sets them through setPriceVisibility. The image view keeps the bound image info as a
 * tag, so a rebind with equal info skips reloading, and onViewRecycled clears both so the next
 * bind loads again.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.ArticleFeedCallback
import com.ss.android.application.article.feed.helper.ArticleImageUtils
import com.ss.android.application.article.feed.view.CornerRadiusUtils
import com.ss.android.article.master.R
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.TextStyles
import java.text.DecimalFormat

class CouponRightImageViewHolder(parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context, listContext: ArticleFeedCallback, private val mPosition: Int) : VenusViewHolderBase(parent, listAdapter, context, listContext, mPosition) {
    /**
     * These are lateinit and set only in bindViews, so reading one before bindViews has run with a
     * non-null view throws UninitializedPropertyAccessException.
     */
    private lateinit var mTitle: SSTextView
    private lateinit var mAddress: SSTextView
    private lateinit var mImage: SSImageView
    private lateinit var mScore: SSTextView
    private lateinit var mNum: SSTextView
    private lateinit var mOriginalPriceOne: SSTextView
    private lateinit var mOriginalPriceTwo: SSTextView
    private lateinit var mSaleInfo: SSTextView
    private lateinit var mRatingBar: RatingBar
    private lateinit var mNewPrice: SSTextView

    override fun bindViews(view: View?) {
        super.bindViews(view)
        if (view == null) {
            return
        }
        mTitle = view.findViewById(R.id.coupon_right_title)
        mAddress = view.findViewById(R.id.coupon_address)
        mImage = view.findViewById(R.id.coupon_right_image)
        mScore = view.findViewById(R.id.coupon_right_score)
        mNum = view.findViewById(R.id.coupon_right_num)
        mOriginalPriceOne = view.findViewById(R.id.coupon_right_price_original_one)
        mOriginalPriceTwo = view.findViewById(R.id.coupon_right_price_original_two)
        mNewPrice = view.findViewById(R.id.coupon_right_price_new)
        mSaleInfo = view.findViewById(R.id.coupon_right_sale_info)
        mRatingBar = view.findViewById(R.id.coupon_right_score_rating)
    }

    @SuppressLint("SetTextI18n")
    override fun bindItemData() {
        super.bindItemData()
        // With no article or no couponInfo the method returns before touching any view, so the
        // views keep whatever they showed before.
        val article = cellRef?.article ?: return
        val couponInfo = article.couponInfo ?: return

        val saleInfo = couponInfo.tips
        // Null and empty tips both hide the sale note.
        if (saleInfo == null || saleInfo.isEmpty()) {
            ViewUtils.setVisibility(mSaleInfo, View.GONE)
        } else {
            ViewUtils.setVisibility(mSaleInfo, View.VISIBLE)
            mSaleInfo.text = saleInfo
        }

        // Address
        val address = couponInfo.address
        // Only null hides the address; an empty string leaves the label visible with no text.
        if (address != null) {
            mAddress.text = address
            ViewUtils.setVisibility(mAddress, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(mAddress, View.GONE)
        }

        // Rating
        val score = couponInfo.score
        // The count shows whenever the score object exists, even if its own score is null. For
        // example, num 12345 becomes "(12,345)" in a locale that groups digits with commas.
        if (score != null) {
            //Num
            val number = formatNumber(score.num)
            mNum.text = "($number)"
            ViewUtils.setVisibility(mNum, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(mNum, View.GONE)
        }
        // One Float value drives both the bar and its text, so 4.5 shows 4.5 stars and "4.5",
        // while a whole value such as 4 prints as "4.0". A null score object makes this null too,
        // and both views are hidden.
        val rating = score?.score
        if (rating != null) {
            ViewUtils.setVisibility(mScore, View.VISIBLE)
            mRatingBar.rating = rating
            mScore.text = "$rating"
            ViewUtils.setVisibility(mRatingBar, View.VISIBLE)
            ViewUtils.setVisibility(mScore, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(mRatingBar, View.GONE)
            ViewUtils.setVisibility(mScore, View.GONE)
        }

        // Prices
        val prices = couponInfo.prices
        bindPrices(prices)

        val imageInfo = ArticleImageUtils.getImageInfo(article)
        if (imageInfo != null) {
            ViewUtils.setVisibility(mImage, View.VISIBLE)

            // The comparison uses equals, so an equal image info keeps the loaded image. Otherwise
            // the tag is written first and the image loads with the placeholder and uniform corner
            // radii built from 6.
            if (mImage.getTag(R.id.tag_image_info) != imageInfo) {
                mImage.setTag(R.id.tag_image_info, imageInfo)
                ImageBinder.bindImage(mImage.setPlaceholderRes(R.drawable.venus_default_simple_image_placeholder)
                        .setTransform(
                                ImageRequestBuilder().setCornerRadii(
                                        CornerRadiusUtils.getUniformRadii(6, BaseApplication.getInst())
                                )
                        ),
                        imageInfo)
            }

        } else {
            ViewUtils.setVisibility(mImage, View.GONE)
        }

        val title = article.mTitle
        mTitle.text = title
    }

    /**
     * Builds a new DecimalFormat on each call using the default locale's grouping separator;
     * values under 1000 come out as plain digits.
     */
    private fun formatNumber(n: Int): String {
        val decimalFormat = DecimalFormat("#,###")
        return decimalFormat.format(n)
    }


    /**
     * Prices are read by position. One entry is the new price. Two entries are an original price
     * and then the new price. Three or more fill both original labels and then the new price, and
     * any later entries are ignored. For example, ["$20", "$15"] shows "$20" in the first original
     * label and "$15" as the new price, and hides the second original label. A null list returns
     * without changing any label.
     */
    private fun bindPrices(prices: List<String>?) {
        if (prices == null) {
            return
        }

        // Unlike null, an empty list hides all three price labels.
        if (prices.isEmpty()) {
            setPriceVisibility(false, false, false)
            return
        }
        val count = prices.size

        when (count) {
            1 -> {
                //only new price
                setPriceVisibility(false, false, true)
                mNewPrice.text = prices[0]
                TextStyles.applyNewPriceStyle(mNewPrice)
            }
            2 -> {
                //only original price & new price
                setPriceVisibility(true, false, true)
                mOriginalPriceOne.text = prices[0]
                TextStyles.applyOriginalPriceStyle(mOriginalPriceOne)
                mNewPrice.text = prices[1]
                TextStyles.applyNewPriceStyle(mNewPrice)
            }
            else -> {
                //all
                setPriceVisibility(true, true, true)
                mOriginalPriceOne.text = prices[0]
                TextStyles.applyOriginalPriceStyle(mOriginalPriceOne)
                mOriginalPriceTwo.text = prices[1]
                TextStyles.applyOriginalPriceStyle(mOriginalPriceTwo)
                mNewPrice.text = prices[2]
                TextStyles.applyNewPriceStyle(mNewPrice)
            }
        }
    }

    /**
     * Each flag maps to one label: true makes it visible, and false sets GONE so it takes no
     * space.
     */
    private fun setPriceVisibility(firstOriginal: Boolean, secondOriginal: Boolean, newPrice: Boolean) {
        ViewUtils.updateVisibility(mOriginalPriceOne, if (firstOriginal) View.VISIBLE else View.GONE)
        ViewUtils.updateVisibility(mOriginalPriceTwo, if (secondOriginal) View.VISIBLE else View.GONE)
        ViewUtils.updateVisibility(mNewPrice, if (newPrice) View.VISIBLE else View.GONE)
    }

    /**
     * Dropping the tag along with the image makes the next bindItemData reload the image even when
     * the info is equal.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        mImage.clearImage()
        mImage.setTag(R.id.tag_image_info, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.coupon_right_image_view_holder
    }

    /**
     * bindViews looks up the same ids whichever inflated view it receives, so this layout needs
     * every id used there.
     */
    override fun getDeleteLayoutId(): Int {
        return R.layout.coupon_right_image_view_holder_with_delete
    }
}
