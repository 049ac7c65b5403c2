/*
 * Builds the header holder with a real inflater and parent layout, then checks two things: the
 * inflated item view is left unattached, and binding a string resource puts that resource's text
 * in the header text view.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.article.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NormalHeaderViewHolderTest {
    @Test
    fun theHeaderShowsTheTextOfTheGivenResourceAndIsNotAttached() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        val holder = NormalHeaderViewHolder(LayoutInflater.from(context), parent)
        // A view that already has a parent cannot be added to another, so the holder must inflate
        // without attaching to the given parent.
        assertNull(holder.itemView.parent)
        holder.bindHeaderText(R.string.debug_dynamics)
        assertEquals("Dynamic features", holder.itemView.findViewById<TextView>(R.id.header_text).text.toString())
    }
}
