/*
 * Pairs an image with a circular progress view in one frame and switches which one is visible
 * while a toggle runs. startLoading hides the image, shows the progress view and returns whether a
 * load was already running, so a caller can skip a second toggle. finishLoading shows the image
 * again and sets its selected state from the result. The loading flag exists only in this view,
 * and setLoading changes it without touching visibility.
 */
package com.ss.android.application.article.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ss.android.article.master.R
import com.ss.android.article.pagenewark.business.R.styleable
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils

class SSImageWithLoadingView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var loadingView: CircularProgressView? = null
    private var imageView: SSImageView? = null
    private var loading: Boolean = false

    init {
        initViews()
    }

    fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }

    fun initViews() {
        View.inflate(context, R.layout.image_view_with_loading_view, this)
        val array = context.obtainStyledAttributes(attrs, styleable.SSImageWithLoadingView)
        imageView = findViewById(R.id.image_view)
        loadingView = findViewById(R.id.loading_view)
        // Index 0 is the first attribute of the SSImageWithLoadingView styleable; a resource id of
        // 0 means none was given, so the layout's own image stays.
        if (array.hasValue(0)) {
            val imageSrcId = array.getResourceId(0, 0)
            if (imageSrcId != 0) {
                imageView?.setImageResource(imageSrcId)
            }
        }
        // The TypedArray has to be recycled once its values have been read.
        array.recycle()
    }

    /** Whether a toggle is running (between startLoading and finishLoading). */
    fun isLoading(): Boolean = loading

    /** Shows the saved state as the image's selected state, without touching the loading. */
    fun setFavorState(favored: Boolean) {
        imageView?.isSelected = favored
    }

    fun startLoading(): Boolean {
        // The previous value is returned, so a result of true means a load was already running
        // when this call came in.
        val isLoading = loading
        loading = true
        ViewUtils.updateVisibility(imageView, View.GONE)
        ViewUtils.updateVisibility(loadingView, View.VISIBLE)
        return isLoading
    }

    fun finishLoading(isPlaying: Boolean) {
        loading = false
        ViewUtils.updateVisibility(imageView, View.VISIBLE)
        ViewUtils.updateVisibility(loadingView, View.GONE)
        imageView?.isSelected = isPlaying
    }
}
