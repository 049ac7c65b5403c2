/*
 * onCreate reads the ImageChooserConfig from the arguments, sets ChooserManager's options and
 * VideoLimits' durations, and loads the media store into allMedia once. It then seeds the shared
 * view model with the selection it was given. onViewCreated builds the bar, the album list and the
 * grid. Each pick goes through BuzzMediaChooserViewModel2.toggle, and its selectedMedia LiveData
 * updates the Done count and redraws the grid. The grid reads media, a filtered copy of allMedia:
 * showAlbum rebuilds it and camera results are added to its front. onDestroy clears the options
 * that onCreate set.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.common.utility.ToastUtils
import com.bytedance.mediachooser.MediaChooserOptions
import com.bytedance.mediachooser.album.AlbumHelper
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.bytedance.testchooser.ActionBarListener
import com.bytedance.testchooser.ChooserManager
import com.bytedance.testchooser.GridMediaListener
import com.bytedance.testchooser.VideoLimits
import com.bytedance.testchooser.ViewFinderListener
import com.bytedance.testchooser.model.MediaChooserVfType
import com.bytedance.testchooser.model.ViewEntity
import com.bytedance.testchooser.model.ViewFinderModel
import com.bytedance.testchooser.view.MediaChooserActionBar
import com.bytedance.testchooser.viewholder.MediaGridViewHolder
import com.bytedance.testchooser.viewholder.VideoGridViewHolder
import com.bytedance.testchooser.viewholder.ViewFinderViewHolder
import com.bytedance.testchooser.viewmodel.BuzzMediaChooserViewModel2
import com.ss.android.article.master.R
import com.ss.android.article.ugc.UgcType
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.base.setOnClickAction
import com.ss.android.utils.file.AppFileProvider
import java.io.File

/**
 * The post editor's media chooser, in OpinionMediaChooseActivity: the action bar (cancel, the
 * album, "Done (n)"), then a grid of the camera cell and the device's images (config media type 1)
 * or videos (2), all of them or one album's (the media store's buckets, listed under the bar when
 * the album is tapped). The user picks up to the config's count, starting from the selection it
 * is given ("select_media_list_bundle" in its arguments); Done returns the picks in the same extra.
 */
class OpinionMediaChooseFragment : AbsDialogFragment(), ActionBarListener, GridMediaListener, ViewFinderListener {
    /**
     * Media type 2 means video; any other value means images.
     */
    private lateinit var config: ImageChooserConfig
    private lateinit var viewModel: BuzzMediaChooserViewModel2
    /** All the media, and the album (bucket) of each that the media store names. */
    private val allMedia = ArrayList<AlbumHelper.MediaInfo>()
    /**
     * Only rows whose bucket name is non-null get an entry. Camera shots added later get none, so
     * they appear only under "all".
     */
    private val albumOf = HashMap<AlbumHelper.MediaInfo, String>()
    /** The album shown, null for all; the grid shows its media. */
    private var album: String? = null
    /**
     * Grid position p shows media[p - 1], because position 0 is always the camera cell.
     */
    private val media = ArrayList<AlbumHelper.MediaInfo>()
    private var actionBar: MediaChooserActionBar? = null
    private var albumList: RecyclerView? = null
    private var isVideo = false
    /**
     * Set once in onCreate from the video or image count of the config.
     */
    private var maxCount = 0
    /** The file the camera writes the photo or video it takes to. */
    private var cameraFile: File? = null
    /**
     * Null until onViewCreated, so showAlbum and onActivityResult redraw nothing before the view
     * exists.
     */
    private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        // Without a config argument, the builder's default config is used.
        config = args.getParcelable("media_chooser_config") ?: ImageChooserConfig.Builder.create().build()
        isVideo = config.mediaType == 2
        maxCount = if (isVideo) config.maxVideoCount else config.maxImageCount
        // These options stay in place until onDestroy sets them back to null.
        ChooserManager.setOptions(MediaChooserOptions(maxCount,
            if (isVideo) UgcType.LOCAL_MEDIA_CHOOSER_VIDEO else UgcType.LOCAL_MEDIA_CHOOSER_PIC))
        VideoLimits.setDurations(config.minVideoDuration, config.maxVideoDuration)
        // The media store is read only here; while the page is open, only camera results add to
        // the list.
        allMedia.addAll(if (isVideo) queryVideos() else queryImages())
        media.addAll(allMedia)
        viewModel = ViewModelProvider(this).get(BuzzMediaChooserViewModel2::class.java)
        // Restores the pending capture path, so a camera result that arrives after recreation
        // still finds its file.
        savedInstanceState?.getString("camera_file")?.let { cameraFile = File(it) }
        // The given selection is applied only on first creation; after a configuration change the
        // view model keeps its own selection.
        if (savedInstanceState == null) {
            val given = args.getParcelableArrayList<AlbumHelper.MediaInfo>("select_media_list_bundle")
            // Each given item is matched by showImagePath to the instance in allMedia. Items that
            // are no longer in the media store are dropped: for example, 3 given with 1 since
            // deleted gives 2 selected.
            viewModel.setSelected(given.orEmpty().mapNotNull { picked ->
                allMedia.firstOrNull { it.showImagePath == picked.showImagePath }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.opinion_media_choose_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val actionBar = view.findViewById<MediaChooserActionBar>(R.id.media_chooser_action_bar)
        // The cast passes the fragment as the ActionBarListener that handles cancel, album and
        // Done taps.
        actionBar.setOnClickListener(this as ActionBarListener)
        actionBar.setAlbumTitle(allTitle())
        actionBar.setAlbumHint(false)
        this.actionBar = actionBar
        val albums = view.findViewById<RecyclerView>(R.id.media_chooser_album_list)
        albums.layoutManager = LinearLayoutManager(requireContext())
        // The first row is null, meaning all media, followed by distinct bucket names in allMedia
        // order. For example, buckets Camera, Screenshots, Camera give [null, Camera,
        // Screenshots].
        albums.adapter = AlbumAdapter(listOf<String?>(null) + allMedia.mapNotNull { albumOf[it] }.distinct())
        albumList = albums
        val grid = view.findViewById<RecyclerView>(R.id.opinion_media_choose_grid)
        grid.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
        val gridAdapter = GridAdapter()
        adapter = gridAdapter
        grid.adapter = gridAdapter
        // Every selection change redraws the whole grid, so each cell's picked state follows the
        // view model.
        viewModel.selectedMedia.observe(viewLifecycleOwner) {
            actionBar.setSelectedCount(it.size)
            gridAdapter.notifyDataSetChanged()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A path is saved only while a capture is pending.
        cameraFile?.let { outState.putString("camera_file", it.path) }
    }

    override fun onDestroy() {
        super.onDestroy()
        ChooserManager.setOptions(null)
    }

    override fun onCancelClicked() {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }

    private fun allTitle() = getString(if (isVideo) R.string.media_chooser_all_videos else R.string.media_chooser_all_photos)

    /** Opens or closes the list of albums under the bar. */
    override fun onAlbumClicked() {
        val albums = albumList ?: return
        // The list's current visibility decides the direction: a visible list closes and its hint
        // turns off.
        val expand = albums.visibility != View.VISIBLE
        albums.visibility = if (expand) View.VISIBLE else View.GONE
        actionBar?.setAlbumHint(expand)
    }

    /** Shows the media of [name] (all of them for null) and closes the list. */
    private fun showAlbum(name: String?) {
        album = name
        media.clear()
        // The filter keeps allMedia's newest-first order; media without a bucket match only when
        // name is null.
        media.addAll(allMedia.filter { name == null || albumOf[it] == name })
        adapter?.notifyDataSetChanged()
        actionBar?.setAlbumTitle(name ?: allTitle())
        // This toggles the list, so it closes it here because the list is open whenever one of its
        // rows was tapped.
        onAlbumClicked()
    }

    override fun onCompleteClicked() {
        // Done returns the view model's selected list; cancel returns RESULT_CANCELED with no
        // data.
        activity?.setResult(Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("select_media_list_bundle", viewModel.getSelectedList()))
        activity?.finish()
    }

    override fun onMediaSelectClick(viewEntity: ViewEntity) {
        // Cells with no MediaInfo do nothing; the limit maxCount is passed to toggle.
        viewEntity.getMediaInfo()?.let { viewModel.toggle(it, maxCount) }
    }

    /** Opens the camera app to take a photo or shoot a video into a file of the app's cache. */
    override fun onViewFinderClick(type: Int) {
        val context = context ?: return
        // Both shoot-video types record video; any other type takes a photo. The file is named by
        // the current time in milliseconds.
        val video = type == MediaChooserVfType.VF_SYS_SHOOT_VIDEO || type == MediaChooserVfType.VF_VE_SHOOT_VIDEO
        val dir = File(context.cacheDir, "camera").apply { mkdirs() }
        val file = File(dir, "${System.currentTimeMillis()}" + if (video) ".mp4" else ".jpg")
        val intent = Intent(if (video) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, AppFileProvider.getUriForFile(context, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            startActivityForResult(intent, REQUEST_CODE_CAMERA)
            // cameraFile is set only after the camera starts, so when no camera app exists no
            // capture is left pending.
            cameraFile = file
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast(context, getString(R.string.media_chooser_no_camera), 0)
        }
    }

    /** What the camera took comes first in the grid, picked if there is room. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes go to the default handling.
        if (requestCode != REQUEST_CODE_CAMERA) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        val file = cameraFile ?: return
        // The path is cleared before the checks, so each capture is handled only once.
        cameraFile = null
        // A cancelled capture or an empty file adds nothing; the file is left in the cache.
        if (resultCode != Activity.RESULT_OK || file.length() == 0L) {
            return
        }
        // The kind of media built follows the chooser's mode, not the camera cell's type.
        val taken = if (isVideo) {
            AlbumHelper.VideoInfo(file.path, videoDuration(file), null, file.length())
        } else {
            // With inJustDecodeBounds set, only width and height are read and no pixels are
            // decoded. The MIME type matches the .jpg name given in onViewFinderClick.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            AlbumHelper.ImageInfo(file.path, "image/jpeg", bounds.outWidth, bounds.outHeight)
        }
        allMedia.add(0, taken)
        // The shot has no album, so it joins the shown grid only when all media are shown.
        if (album == null) {
            media.add(0, taken)
        }
        adapter?.notifyDataSetChanged()
        viewModel.toggle(taken, maxCount)
    }

    private fun videoDuration(file: File): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.path)
            // The duration is in milliseconds; a missing or non-numeric value gives 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: RuntimeException) {
            0L
        } finally {
            // Releasing in finally frees the retriever on every path, including after an
            // exception.
            retriever.release()
        }
    }

    private fun queryImages(): List<AlbumHelper.MediaInfo> {
        val result = ArrayList<AlbumHelper.MediaInfo>()
        // The cursor indexes below follow this column order; a null cursor gives an empty list.
        val columns = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        requireContext().contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) {
                val image = AlbumHelper.ImageInfo(it.getString(0), it.getString(1), it.getInt(2), it.getInt(3))
                it.getString(4)?.let { bucket -> albumOf[image] = bucket }
                result.add(image)
            }
        }
        return result
    }

    /** All the videos; those out of VideoLimits' bounds show covered, and a tap says why. */
    private fun queryVideos(): List<AlbumHelper.MediaInfo> {
        val result = ArrayList<AlbumHelper.MediaInfo>()
        // The indexes follow this order too: path, duration in milliseconds, size in bytes,
        // bucket.
        val columns = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
        requireContext().contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
            MediaStore.Video.Media.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) {
                val video = AlbumHelper.VideoInfo(it.getString(0), it.getLong(1), null, it.getLong(2))
                it.getString(3)?.let { bucket -> albumOf[video] = bucket }
                result.add(video)
            }
        }
        return result
    }

    /** The camera cell first, then the media: videos in video cells, images in media cells. */
    private inner class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The extra item is the camera cell, so even an empty album shows one cell.
         */
        override fun getItemCount() = media.size + 1

        override fun getItemViewType(position: Int) = when {
            position == 0 -> TYPE_CAMERA
            // The view type follows the MediaInfo subclass, so queried images and camera photos
            // get TYPE_IMAGE.
            media[position - 1] is AlbumHelper.VideoInfo -> TYPE_VIDEO
            else -> TYPE_IMAGE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val fragment = this@OpinionMediaChooseFragment
            val holder = when (viewType) {
                TYPE_CAMERA -> ViewFinderViewHolder(fragment, viewModel, fragment, parent)
                TYPE_VIDEO -> VideoGridViewHolder(fragment, fragment, viewModel, parent)
                else -> MediaGridViewHolder(fragment, fragment, viewModel, parent)
            }
            // Square cells, SPAN_COUNT to a row.
            if (parent.width > 0) {
                // For example, a grid 1080 px wide gives 270 px cells. Before the parent is
                // measured its width is 0, and the layout's height is kept.
                holder.itemView.layoutParams.height = parent.width / SPAN_COUNT
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ViewFinderViewHolder -> holder.bindData(ViewFinderModel(
                    if (isVideo) MediaChooserVfType.VF_SYS_SHOOT_VIDEO else MediaChooserVfType.VF_SYS_SHOOT_PHOTO))
                is MediaGridViewHolder -> holder.bindViewEntity(ViewEntity(media[position - 1]), position)
            }
        }
    }

    /** The albums under the bar: all media first (null), then each album by name. */
    private inner class AlbumAdapter(private val albums: List<String?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = albums.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val name = albums[position]
            (holder.itemView as TextView).text = name ?: allTitle()
            // A tap filters the grid to this album and closes the list.
            holder.itemView.setOnClickAction { showAlbum(name) }
        }
    }

    companion object {
        /**
         * Used both for the grid's columns and for the cell height in onCreateViewHolder.
         */
        private const val SPAN_COUNT = 4
        /**
         * onActivityResult handles only results with this code.
         */
        private const val REQUEST_CODE_CAMERA = 1001
        /**
         * TYPE_CAMERA occurs only at position 0.
         */
        private const val TYPE_CAMERA = 0
        private const val TYPE_IMAGE = 1
        private const val TYPE_VIDEO = 2
    }
}
