package com.ss.android.application.app.opinions.ugc.mediachoose

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bytedance.mediachooser.album.AlbumHelper
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.ss.android.article.master.R
import com.ss.android.framework.page.ArticleAbsActivity
import java.io.File

/**
 * Lets the user pick images (config media type 1) or a video (2) from the device's media store,
 * up to the config's count, starting from the selection it is given ("select_media_list_bundle").
 * Done returns the picks in the same extra.
 */
class OpinionMediaChooseActivity : ArticleAbsActivity() {
    private lateinit var config: ImageChooserConfig
    private val media = ArrayList<AlbumHelper.MediaInfo>()
    private val selected = ArrayList<AlbumHelper.MediaInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opinion_media_choose_activity)
        config = intent.getParcelableExtra("media_chooser_config") ?: ImageChooserConfig.Builder.create().build()
        val isVideo = config.mediaType == 2
        media.addAll(if (isVideo) queryVideos() else queryImages())
        intent.getParcelableArrayListExtra<AlbumHelper.MediaInfo>("select_media_list_bundle")?.forEach { picked ->
            media.firstOrNull { it.showImagePath == picked.showImagePath }?.let { selected.add(it) }
        }
        val grid = findViewById<RecyclerView>(R.id.opinion_media_choose_grid)!!
        grid.layoutManager = GridLayoutManager(this, 4)
        grid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = media.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val imageView = ImageView(parent.context)
                imageView.layoutParams = ViewGroup.LayoutParams(parent.width / 4, parent.width / 4)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                return object : RecyclerView.ViewHolder(imageView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = media[position]
                val imageView = holder.itemView as ImageView
                Glide.with(imageView).load(File(item.thumbImagePath ?: item.showImagePath)).into(imageView)
                imageView.alpha = if (item in selected) 0.5f else 1f
                imageView.setOnClickListener {
                    val max = if (isVideo) config.maxVideoCount else config.maxImageCount
                    if (item in selected) selected.remove(item) else if (selected.size < max) selected.add(item)
                    notifyItemChanged(holder.adapterPosition)
                }
            }
        }
        findViewById<View>(R.id.opinion_media_choose_done)!!.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("select_media_list_bundle", selected))
            finish()
        }
    }

    private fun queryImages(): List<AlbumHelper.MediaInfo> {
        val result = ArrayList<AlbumHelper.MediaInfo>()
        val columns = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT)
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) {
                result.add(AlbumHelper.ImageInfo(it.getString(0), it.getString(1), it.getInt(2), it.getInt(3)))
            }
        }
        return result
    }

    /** The videos whose length is within the config's bounds. */
    private fun queryVideos(): List<AlbumHelper.MediaInfo> {
        val result = ArrayList<AlbumHelper.MediaInfo>()
        val columns = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION)
        contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
            MediaStore.Video.Media.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) {
                val duration = it.getLong(1)
                if (duration in config.minVideoDuration..config.maxVideoDuration) {
                    result.add(AlbumHelper.VideoInfo(it.getString(0), duration, null))
                }
            }
        }
        return result
    }
}
