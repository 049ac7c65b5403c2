package com.ss.android.application.app.opinions.imageviewer

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ixigua.touchtileimageview.ImageViewProvider
import com.ss.android.application.article.feed.FeedParams
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.uilib.base.SSImageView

/**
 * The full-screen viewer of an opinion's images: it shows the image at [ARG_INDEX] of the cell
 * that the feed params point at. Only the part that the feed bodies open is here.
 */
class OpinionImageViewerFragment : Fragment() {

    companion object {
        const val ARG_INDEX = "index"
        const val ARG_FROM_ID = "from_id"

        /** The providers of the on-screen views of the images that the viewer opens from. */
        @JvmStatic
        var imageViewProviders: List<ImageViewProvider> = emptyList()
            private set

        /** The cells the next viewer shows. */
        @JvmStatic
        var feedParams: FeedParams? = null

        @JvmStatic
        fun setImageViewProvider(providers: List<ImageViewProvider>) {
            imageViewProviders = providers
        }

        @JvmStatic
        fun newInstance(params: FeedParams, fromId: String, index: Int): OpinionImageViewerFragment {
            feedParams = params
            return OpinionImageViewerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FROM_ID, fromId)
                    putInt(ARG_INDEX, index)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val imageView = SSImageView(inflater.context)
        imageView.setBackgroundColor(Color.BLACK)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setOnClickListener { parentFragmentManager.popBackStack() }
        val params = feedParams
        val article = params?.cells?.getOrNull(params.position)?.article
        val displayArticle = article?.mRepostArticle ?: article
        ImageBinder.bind(imageView, displayArticle?.mImageInfoList?.getOrNull(arguments?.getInt(ARG_INDEX) ?: 0))
        return imageView
    }
}
