/*
 * The display side the presenter drives: show a drawable with its click handler, or hide the
 * banner.
 */
package app.banner

import android.graphics.drawable.Drawable
import android.view.View

interface BannerView {
    fun showBanner(drawable: Drawable, onClickListener: View.OnClickListener)
    fun hideBanner()
}
