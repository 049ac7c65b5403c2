package com.bytedance.testchooser.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bytedance.common.utility.ToastUtils
import com.bytedance.mediachooser.MediaChooserOptions
import com.bytedance.mediachooser.album.AlbumHelper.MediaInfo
import com.bytedance.mediachooser.album.AlbumHelper.VideoInfo
import com.bytedance.testchooser.ChooserManager
import com.bytedance.testchooser.GridMediaListener
import com.bytedance.testchooser.VideoLimits
import com.bytedance.testchooser.model.ViewEntity
import com.bytedance.testchooser.utils.TextViewUtils
import com.bytedance.testchooser.viewmodel.BuzzMediaChooserViewModel2
import com.ss.android.article.master.R
import com.ss.android.uilib.base.ClickUtils
import com.ss.android.uilib.base.page.AbsDialogFragment
import java.io.File

/**
 * A media cell of the chooser's grid: the picture, its selection mark (the pick's number), an
 * info line, and two covers over it: one while the selection is full and this item is not in it
 * (over count), one while the item breaks the chooser's limits (over option). A tap on the cell
 * picks or unpicks it through the GridMediaListener; a tap on a cover says why it can't be picked.
 */
open class MediaGridViewHolder(
    private val fragment: AbsDialogFragment,
    private val gridMediaListener: GridMediaListener,
    private val mediaChooserViewModel: BuzzMediaChooserViewModel2,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.media_chooser_grid_item, parent, false)
) {
    private val imageView: ImageView = itemView.findViewById(R.id.media_grid_image)
    private val selectView: TextView = itemView.findViewById(R.id.media_grid_select)
    private val infoView: TextView = itemView.findViewById(R.id.media_grid_info)
    private val overCountForeView: View = itemView.findViewById(R.id.media_grid_over_count)
    private val overOptionForeView: View = itemView.findViewById(R.id.media_grid_over_option)

    open fun bindViewEntity(viewEntity: ViewEntity, position: Int) {
        val media = viewEntity.getMediaInfo() ?: return
        val context = itemView.context
        Glide.with(imageView).load(File(media.thumbImagePath ?: media.showImagePath)).into(imageView)
        infoView.visibility = View.GONE

        val index = mediaChooserViewModel.indexOf(media)
        styleText(selectView, index >= 0, index + 1)

        val options = ChooserManager.getOptions()
        val maxCount = options?.getMaxCount() ?: Int.MAX_VALUE
        getOverCountForeView().visibility =
            if (index < 0 && mediaChooserViewModel.getSelectedCount() >= maxCount) View.VISIBLE else View.GONE
        initForeViewOverCountClick(context, options)
        getOverOptionForeView().visibility = if (breaksLimits(media)) View.VISIBLE else View.GONE
        initForeViewOverOptionClick(context, media, options)

        ClickUtils.setOnClickAction(itemView) {
            gridMediaListener.onMediaSelectClick(viewEntity)
        }
    }

    /** A video longer, shorter or larger than VideoLimits allows; images have no limits here. */
    private fun breaksLimits(media: MediaInfo): Boolean =
        media is VideoInfo && (media.duration > VideoLimits.getMaxDuration() ||
            media.duration < VideoLimits.getMinDuration() || media.size > VideoLimits.getMaxSize())

    open fun getInfoTextView(): TextView = infoView

    open fun getOverCountForeView(): View = overCountForeView

    open fun getOverOptionForeView(): View = overOptionForeView

    /** The over-count cover tells the most images that may be picked. */
    open fun initForeViewOverCountClick(context: Context, options: MediaChooserOptions?) {
        if (options == null) {
            return
        }
        ClickUtils.setOnClickAction(getOverCountForeView()) {
            ToastUtils.showToast(
                context,
                context.getString(R.string.ugc_template_image_num_max, options.getMaxCount()),
                0
            )
        }
    }

    /** Images break no limit, so their over-option cover has no action. */
    open fun initForeViewOverOptionClick(context: Context, mediaInfo: MediaInfo, options: MediaChooserOptions?) {
    }

    open fun styleText(textView: TextView, selected: Boolean, index: Int) {
        TextViewUtils.applySelectStyle(textView, selected, index)
    }
}
