/*
 * Holds one grid cell: a team or league image, a status icon and a name text, each looked up by id
 * on first use. bind sets the status icon from hasSubscribe, loads the image through ImageBinder
 * with a placeholder, and sets the name. The adapter calls onAttached, onDetached and onRecycled
 * to resume, pause and clear the image request along with the view. It calls
 * playSubscribeAnimation after a click subscribes the item.
 */
package com.ss.android.application.app.football.myfavor.favordialog

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.framework.image.binder.ImageBinder
import com.ss.android.article.master.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class FavorViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    /**
     * Each lazy lookup runs once per holder, so later binds don't repeat findViewById.
     */
    private val mSubscribeIcon: SSImageView by lazy {
        itemView.findViewById<SSImageView>(R.id.football_feed_dialog_subscribe_item_image)
    }
    private val mStatusIcon: SSImageView by lazy {
        itemView.findViewById<SSImageView>(R.id.football_feed_dialog_subscribe_item_status)
    }
    private val mSubscribeText: SSTextView by lazy {
        itemView.findViewById<SSTextView>(R.id.football_feed_dialog_subscribe_item_text)
    }

    fun bind(data: FootballTeamItemModel) {
        // Both branches set a drawable, so a reused holder never keeps the previous item's status
        // icon.
        if (data.hasSubscribe) {
            mStatusIcon.setImageDrawable(VectorDrawableCompat.create(itemView.resources, R.drawable.vector_subscribe_status_on, null))
        } else {
            mStatusIcon.setImageDrawable(VectorDrawableCompat.create(itemView.resources, R.drawable.vector_subscribe_status_add, null))
        }
        ImageBinder.bindImage(mSubscribeIcon.setPlaceholder(
                VectorDrawableCompat.create(itemView.resources, R.drawable.vector_football_team_placeholder, null)), data.image?.getImage(false))
        // A null name shows empty text instead of the text left from a previously bound item.
        mSubscribeText.text = data.name ?: ""
    }

    fun onAttached() {
        (mSubscribeIcon as? SSImageView)?.resumeRequest()
    }

    fun onDetached() {
        (mSubscribeIcon as? SSImageView)?.pauseRequest()
    }

    fun onRecycled() {
        (mSubscribeIcon as? SSImageView)?.clearImage()
    }

    fun playSubscribeAnimation() {
        // The icon scales from half size up past full to 1.2 and settles at 1.0 over 300 ms. Both
        // axes share the same keyframes, so it grows evenly.
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.2f, 1.0f)
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.2f, 1.0f)
        ObjectAnimator.ofPropertyValuesHolder(mStatusIcon, scaleY, scaleX)
                .setDuration(300)
                .start()
    }
}
