/*
 * Inflates the media chooser action bar layout into this ConstraintLayout. Its setters update the
 * done button, album title and album arrow hint, and setOnClickListener routes taps on the cancel,
 * album and complete views to one ActionBarListener. Every child lookup goes through
 * findCachedView, which remembers findViewById results by id. Because the layout is inflated in
 * init, the children exist before any setter can run.
 */
package com.bytedance.testchooser.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bytedance.testchooser.ActionBarListener
import com.ss.android.article.master.R
import com.ss.android.uilib.base.setOnClickAction

class MediaChooserActionBar @JvmOverloads constructor(
        context: Context,
        val attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Created lazily on the first lookup and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val logPrefix = "Media Chooser Action Bar: "

    init {
        inflate(context, R.layout.media_chooser_action_bar, this)
    }

    fun setOnClickListener(listener: ActionBarListener) {
        // The non-null assertions throw if the inflated layout lacks one of these ids.
        findCachedView(R.id.cancel_img)!!.setOnClickAction {
            listener.onCancelClicked()
        }
        findCachedView(R.id.album_click_layout)!!.setOnClickAction {
            listener.onAlbumClicked()
        }
        findCachedView(R.id.complete_btn)!!.setOnClickAction {
            listener.onCompleteClicked()
        }
    }

    fun setSelectedCount(count: Int) {
        // For example, a count of 3 enables the button and formats 3 into the done text. A count
        // of 0 or less disables it and shows the plain label.
        if (count > 0) {
            (findCachedView(R.id.complete_btn) as TextView).apply {
                isEnabled = true
                text = context.getString(R.string.media_chooser_done_with_number, count)
            }
        } else {
            (findCachedView(R.id.complete_btn) as TextView).apply {
                isEnabled = false
                text = context.getString(R.string.media_chooser_done)
            }
        }
    }

    fun setAlbumTitle(title: String) {
        (findCachedView(R.id.album_title) as TextView).apply {
            // The title view is re-enabled on every call.
            isEnabled = true
            text = title
        }
    }

    fun setAlbumHint(expanded: Boolean) {
        // When expanded, it shows the close hint with an upward arrow. When collapsed, it shows
        // the change hint with a downward arrow.
        if (expanded) {
            (findCachedView(R.id.album_btn) as TextView).apply {
                text = context.getString(R.string.touch_here_close)
            }
            (findCachedView(R.id.album_btn_arrow) as ImageView).apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drop_up))
            }
        } else {
            (findCachedView(R.id.album_btn) as TextView).apply {
                text = context.getString(R.string.touch_here_change)
            }
            (findCachedView(R.id.album_btn_arrow) as ImageView).apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drop_down))
            }
        }
    }

    fun findCachedView(id: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null result is stored too. Since a null entry counts as a miss, the search repeats on
        // the next call for that id.
        if (null == view) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
