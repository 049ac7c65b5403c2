/*
 * Checks the default comment panel. CommentHolder's factory is CommentPanelFactory itself, each
 * create() returns a distinct panel, and showing a panel on a real activity adds no fragment, so
 * the default panel shows nothing.
 */
package com.ss.android.application.community.comment

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentHolderTest {
    @Test
    fun theDefaultPanelIsANewNoOpOnEachCall() {
        assertSame(CommentPanelFactory, CommentHolder.commentDialogFactory)
        val panel = CommentHolder.commentDialogFactory.create()
        // Two calls must give different objects, so the factory builds a new panel each time
        // rather than caching one.
        assertNotSame(panel, CommentHolder.commentDialogFactory.create())

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        panel.show(activity.supportFragmentManager, CommentContext(), true)
        // Runs pending fragment transactions first, so a panel that had committed one would appear
        // in the fragment list.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }
}
