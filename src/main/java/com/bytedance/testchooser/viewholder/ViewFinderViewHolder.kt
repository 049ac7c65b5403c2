/*
 * Shows the camera entry cell of the media chooser grid and forwards taps on it to a
 * ViewFinderListener. Its icon and hint depend on the view finder type. The child views are looked
 * up once at construction, and bindData is run on each bind. It also covers the cell with a fore
 * view once the selection count reaches the chooser's max count, and a tap on that view shows a
 * limit toast.
 */
package com.bytedance.testchooser.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.common.utility.ToastUtils
import com.bytedance.testchooser.ChooserManager
import com.bytedance.testchooser.ViewFinderListener
import com.bytedance.testchooser.model.MediaChooserVfType
import com.bytedance.testchooser.model.ViewFinderModel
import com.bytedance.testchooser.viewmodel.BuzzMediaChooserViewModel2
import com.ss.android.article.master.R
import com.ss.android.uilib.base.ClickUtils
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.AbsDialogFragment

class ViewFinderViewHolder(
    private val fragment: AbsDialogFragment,
    private val mMediaChooserViewModel: BuzzMediaChooserViewModel2,
    private val mVfListener: ViewFinderListener,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.media_chooser_grid_view_finder_item, parent, false)
) {

    private var mHintView: TextView
    private var mIconView: SSImageView
    private var mForeView: View
    /**
     * Read once when the holder is built; bindData uses this captured value and does not read
     * ChooserManager again.
     */
    private var options = ChooserManager.getOptions()

    init {
        mHintView = itemView.findViewById(R.id.txt_hint)
        mIconView = itemView.findViewById(R.id.img_icon)
        mForeView = itemView.findViewById(R.id.fore_view)
    }


    /**
     * If the fragment has no activity, nothing is bound and no click action is set.
     */
    fun bindData(model: ViewFinderModel) {
        val activity = fragment.activity ?: return
        val vfType = model.getType()
        // The system and VE variants of the same kind share an icon and hint; any other type
        // leaves both views untouched.
        when (vfType) {
            MediaChooserVfType.VF_SYS_SHOOT_PHOTO -> {
                mIconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.camera_icon))
                mHintView.text = fragment.getString(R.string.permission_take_a_photo)
            }
            MediaChooserVfType.VF_SYS_SHOOT_VIDEO -> {
                mIconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.video_icon))
                mHintView.text = fragment.getString(R.string.permission_shoot_a_video)
            }
            MediaChooserVfType.VF_VE_SHOOT_PHOTO -> {
                mIconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.camera_icon))
                mHintView.text = fragment.getString(R.string.permission_take_a_photo)
            }
            MediaChooserVfType.VF_VE_SHOOT_VIDEO -> {
                mIconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.video_icon))
                mHintView.text = fragment.getString(R.string.permission_shoot_a_video)
            }
            else -> {
            }
        }

        // The cover shows only when the count equals the max exactly: with max 9, 9 selected shows
        // it and 8 hides it. With no options the max becomes Int.MAX_VALUE, so the cover stays
        // hidden unless the count equals that.
        val selectSize = mMediaChooserViewModel.getSelectedCount()
        // Cover the view finder once the selection limit is reached
        if ((options?.getMaxCount() ?: Int.MAX_VALUE) == selectSize) {
            mForeView.visibility = View.VISIBLE
        } else {
            mForeView.visibility = View.GONE
        }
        // The toast formats the max count into the message. This action is set on every bind,
        // whatever the cover's visibility.
        ClickUtils.setOnClickAction(mForeView) {
            ToastUtils.showToast(
                fragment.activity,
                fragment.getString(R.string.ugc_template_image_num_max, options?.getMaxCount()),
                0
            )
        }

        // Passes the type read in this bind, so the listener receives the type of the model most
        // recently bound.
        ClickUtils.setOnClickAction(itemView) {
            mVfListener.onViewFinderClick(vfType)
        }
    }
}
