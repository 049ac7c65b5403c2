/*
 * Checks three groups of rules. A task id maps to a single file name inside an existing ".ugc"
 * directory, without the file being created. A UgcType value survives a parcel, and the chooser
 * types report video or image. A poll's publish info, including its option pairs, comes back equal
 * from a parcel. Each parcel is rewound before reading and recycled afterwards.
 */
package com.ss.android.article.ugc

import android.os.Parcel
import com.ss.android.article.ugc.storage.UgcTaskFiles
import com.ss.android.article.ugc.upload.publishinfo.UgcPollPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The UGC base files' rules: task file names, post types through a parcel, a poll's parcel. */
@RunWith(RobolectricTestRunner::class)
class UgcFilesTest {

    @Test
    fun aTaskIdBecomesOneFileNameInThePrivateUgcDirectory() {
        // The slash in "drafts/42" becomes an underscore, so the id gives one file name rather
        // than a subdirectory.
        val file = UgcTaskFiles.getTaskFile("drafts/42")
        assertEquals("drafts_42", file.name)
        assertEquals(".ugc", file.parentFile!!.name)
        assertTrue(file.parentFile!!.isDirectory)
        // The parent directory exists after the call, but the task file itself is not created.
        assertFalse(file.exists())
    }

    @Test
    fun aPostTypeComesBackByNameAndTheChooserVideoFollowsTheConfig() {
        val parcel = Parcel.obtain()
        UgcType.REPOST_WITH_COMMENT.writeToParcel(parcel, 0)
        // Rewinds to the start; without this the read would begin at the end of the written data.
        parcel.setDataPosition(0)
        assertEquals(UgcType.REPOST_WITH_COMMENT, UgcType.CREATOR.createFromParcel(parcel))
        parcel.recycle()

        assertEquals("video", UgcType.LOCAL_MEDIA_CHOOSER_VIDEO.publishType)
        assertTrue(UgcType.LOCAL_MEDIA_CHOOSER_VIDEO.isVideoType())
        assertFalse(UgcType.LOCAL_MEDIA_CHOOSER_PIC.isVideoType())
        assertTrue(UgcType.LOCAL_MEDIA_CHOOSER_PIC.isImageType())
    }

    @Test
    fun aPollComesBackFromAParcelWithItsOptions() {
        // The arguments are positional; the options are pairs of an id and a label, and they must
        // come back in the same order.
        val poll = UgcPollPublishInfo("Best pitch?", emptyList(), longArrayOf(3005L), null, null, null,
            listOf("a" to "River", "b" to "Park"), "trace-1", 1_700_000_000L, UgcPostNormalParams())
        val parcel = Parcel.obtain()
        poll.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = UgcPollPublishInfo.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(poll, back)
        assertEquals(listOf("a" to "River", "b" to "Park"), back.options)
    }
}
