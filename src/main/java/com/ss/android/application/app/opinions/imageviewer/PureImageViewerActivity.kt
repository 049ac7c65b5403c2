package com.ss.android.application.app.opinions.imageviewer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ss.android.framework.page.ArticleAbsActivity
import java.io.File

/**
 * Shows one of a list of local pictures full screen: the big one, with its thumbnail first while
 * the big one loads. A tap closes it.
 */
class PureImageViewerActivity : ArticleAbsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this)
        imageView.setBackgroundColor(Color.BLACK)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setOnClickListener { finish() }
        setContentView(imageView)
        val bigImages = intent.getStringArrayListExtra(EXTRA_BIG_IMAGES).orEmpty()
        val thumbImages = intent.getStringArrayListExtra(EXTRA_THUMB_IMAGES).orEmpty()
        val index = intent.getIntExtra(EXTRA_INDEX, 0).let { if (it in bigImages.indices) it else 0 }
        val big = bigImages.getOrNull(index) ?: return
        val request = Glide.with(this).load(File(big))
        thumbImages.getOrNull(index)?.let { request.thumbnail(Glide.with(this).load(File(it))) }
        request.into(imageView)
    }

    companion object {
        private const val EXTRA_THUMB_IMAGES = "thumb_images"
        private const val EXTRA_BIG_IMAGES = "big_images"
        private const val EXTRA_INDEX = "index"

        /** Opens the viewer at picture [index] (the first for an index out of range). */
        @JvmStatic
        fun start(context: Context, thumbImages: ArrayList<String>, bigImages: ArrayList<String>, index: Int) {
            context.startActivity(Intent(context, PureImageViewerActivity::class.java)
                .putStringArrayListExtra(EXTRA_THUMB_IMAGES, thumbImages)
                .putStringArrayListExtra(EXTRA_BIG_IMAGES, bigImages)
                .putExtra(EXTRA_INDEX, index))
        }
    }
}
