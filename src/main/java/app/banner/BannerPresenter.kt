/*
 * Drives a banner from app settings: loadBanner shows it only when an image URL, a link URL and
 * the enabled flag are all present, otherwise it hides it. The image value is tried first as a
 * system resource id and, if that throws, loaded through the image loader. On either path a show
 * event is reported before the view gets the drawable and clickListener.
 */
package app.banner

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import com.ss.android.application.app.event.banner.BannerEventReporter
import com.ss.android.application.app.schema.SchemaDispatcher
import com.ss.android.framework.imageloader.base.ImageLoaderFactory
import com.ss.android.framework.imageloader.base.listener.DrawableTarget
import com.ss.android.framework.imageloader.base.request.ImageRequest2

class BannerPresenter(val mBannerView: BannerView, val mContext: Context) {
    val bannerModel = MeTabBannerModel()

    fun loadBanner() { //加载图片到banner
        if (!TextUtils.isEmpty(bannerModel.getBannerImageUrl()) && !TextUtils.isEmpty(
                        bannerModel.getBannerLinkUrl()) && bannerModel.isBannerEnabled()) {
            try {
                // A value that is not a plain integer, such as a web URL, throws
                // NumberFormatException and takes the loader path; an integer with no matching
                // system resource also throws and goes there.
                val resId = bannerModel.getBannerImageUrl().toInt()
                val drawable = Resources.getSystem().getDrawable(resId)
                BannerEventReporter.reportShow(mContext)
                mBannerView.showBanner(drawable, clickListener)
            } catch (e: java.lang.Exception) {
                val imageLoaderFactory = ImageLoaderFactory.getInstance()
                imageLoaderFactory.getLoader().requestManager(mContext).asDrawable()
                        .load(bannerModel.getBannerImageUrl())
                        .listener(object : DrawableTarget {
                            override fun onResourceReady(resource: Drawable, fromCache: Boolean,
                                                         request: ImageRequest2?) {
                                BannerEventReporter.reportShow(mContext)
                                mBannerView.showBanner(resource, clickListener)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        }).preload()
            }
        } else {
            mBannerView.hideBanner()
        }
    }

    /**
     * This initializer runs during construction after bannerModel is set; the link URL is read at
     * click time, not when the banner is shown.
     */
    val clickListener = View.OnClickListener { v: View? ->
        SchemaDispatcher.getInstance()
                .openSchema(v?.context, bannerModel.getBannerLinkUrl(), null)
        BannerEventReporter.reportClick(mContext)
    }
}
