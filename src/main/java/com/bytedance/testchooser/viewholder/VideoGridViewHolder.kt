/*
 * Binds a video thumbnail cell in the media chooser grid. On top of the base grid cell it shows
 * the video's formatted duration and gives feedback when a tapped cell can't be chosen. It
 * overrides hooks of MediaGridViewHolder: two of them install click actions on cover views
 * supplied by the base class, one for a full selection count and one for a video outside the
 * duration or size limits. Each rejection shows a toast, then reports a click status through
 * PublishReporter.
 */
package com.bytedance.testchooser.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bytedance.common.utility.ToastUtils
import com.bytedance.mediachooser.MediaChooserOptions
import com.bytedance.testchooser.ChooserManager
import com.bytedance.testchooser.GridMediaListener
import com.bytedance.testchooser.VideoLimits
import com.bytedance.mediachooser.album.AlbumHelper.MediaInfo
import com.bytedance.mediachooser.album.AlbumHelper.VideoInfo as VideoMediaInfo
import com.bytedance.testchooser.model.ViewEntity
import com.bytedance.testchooser.utils.MediaFormatUtils
import com.bytedance.testchooser.utils.PublishMediaClickStatus
import com.bytedance.testchooser.utils.PublishReporter
import com.bytedance.testchooser.utils.TextViewUtils
import com.bytedance.testchooser.viewmodel.BuzzMediaChooserViewModel2
import com.ss.android.article.master.R
import com.ss.android.uilib.base.ClickUtils
import com.ss.android.uilib.base.page.AbsDialogFragment

/**
 *@Description  视频列表item的ViewHolder
 **/
class VideoGridViewHolder(
    private val fragment: AbsDialogFragment,
    gridMediaListener: GridMediaListener,
    mMediaChooserViewModel: BuzzMediaChooserViewModel2,
    parent: ViewGroup
) : MediaGridViewHolder(fragment, gridMediaListener, mMediaChooserViewModel, parent) {


    /**
     * The base binding runs first; then, only for video media, the info text gets the formatted
     * duration and is made visible. Null media or other media types leave the info view as the
     * base class left it.
     */
    override fun bindViewEntity(viewEntity: ViewEntity, position: Int) {
        super.bindViewEntity(viewEntity, position)
        viewEntity.getMediaInfo()?.let { media ->
            if (media is VideoMediaInfo) {
                getInfoTextView().text = MediaFormatUtils.formatDuration(media.getDuration())
                getInfoTextView().visibility = View.VISIBLE
            }
        }
    }

    /**
     * With null options no click action is installed. Otherwise the message depends on the limit:
     * a max count of 1 gives the single-video message, and any other value, e.g. 9, is formatted
     * into the max-number message. Both paths then report OUT_NUMBER with the options' publish
     * type.
     */
    override fun initForeViewOverCountClick(context: Context, options: MediaChooserOptions?) {
        if (options == null) {
            return
        }
        ClickUtils.setOnClickAction(getOverCountForeView()) {
            if (options.getMaxCount() == 1) {
                ToastUtils.showToast(context, context.getString(R.string.video_num_only_one), 0)
            } else {
                ToastUtils.showToast(
                    context,
                    context.getString(R.string.ugc_template_image_num_max, options.getMaxCount()),
                    0
                )
            }
            PublishReporter.reportMediaClick(
                getFragment().activity as Context,
                options.getUgcType()?.publishType,
                PublishMediaClickStatus.OUT_NUMBER
            )
        }
    }

    /**
     * Returns the fragment given at construction, the same object the click actions also reach
     * through the private field.
     */
    fun getFragment(): AbsDialogFragment = fragment

    /**
     * A click action is installed only for video media with non-null options. Its checks run in a
     * fixed order, so at most one toast is shown per tap.
     */
    override fun initForeViewOverOptionClick(
        context: Context, mediaInfo: MediaInfo,
        options: MediaChooserOptions?
    ) {
        if (options == null) return
        if (mediaInfo !is VideoMediaInfo) return
        ClickUtils.setOnClickAction(getOverOptionForeView()) {
            // Duration is checked first. A video over both the max duration and the max size gets
            // one combined message naming both limits, while one that is too long but within size
            // gets the too-long message.
            if (mediaInfo.getDuration() > VideoLimits.getMaxDuration()) {
                when {
                    mediaInfo.getSize() > VideoLimits.getMaxSize() -> {
                        ToastUtils.showToast(
                            fragment.activity,
                            getFragment().getString(
                                R.string.video_too_long_and_too_large,
                                MediaFormatUtils.formatMaxDuration(VideoLimits.getMaxDuration()),
                                MediaFormatUtils.formatSize(VideoLimits.getMaxSize())
                            ),
                            0
                        )
                    }
                    else -> {
                        ToastUtils.showToast(
                            fragment.activity,
                            getFragment().getString(
                                R.string.video_too_long,
                                MediaFormatUtils.formatMaxDuration(VideoLimits.getMaxDuration())
                            ),
                            0
                        )
                    }
                }
            } else if (mediaInfo.getDuration() < VideoLimits.getMinDuration()) {
                // Reached only when the duration is within the maximum, so a too-short video is
                // flagged before its size is looked at.
                ToastUtils.showToast(
                    fragment.activity,
                    getFragment().getString(
                        R.string.video_too_short,
                        MediaFormatUtils.formatMinDuration(VideoLimits.getMinDuration())
                    ),
                    0
                )
            } else if (mediaInfo.getSize() > VideoLimits.getMaxSize()) {
                // Size alone decides this branch only once the duration is inside both bounds.
                ToastUtils.showToast(
                    fragment.activity,
                    getFragment().getString(
                        R.string.video_too_large,
                        MediaFormatUtils.formatSize(VideoLimits.getMaxSize())
                    ),
                    0
                )
            } else {
                // A video inside every limit gets no toast and no report; this returns from the
                // click lambda only.
                return@setOnClickAction
            }

            // The publish type here comes from ChooserManager's options, not from the options
            // parameter used for the checks above.
            PublishReporter.reportMediaClick(
                getFragment().activity as Context,
                ChooserManager.getOptions()?.getUgcType()?.publishType,
                PublishMediaClickStatus.INVALID_FILE
            )
        }
    }

    /**
     * Always passes 1 as the style argument, so the index never reaches TextViewUtils.
     */
    override fun styleText(textView: TextView, selected: Boolean, index: Int) {
        TextViewUtils.applySelectStyle(textView, selected, 1)
    }
}
