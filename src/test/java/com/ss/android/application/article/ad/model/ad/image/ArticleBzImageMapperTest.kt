/*
 * Checks which picture bzImageInfo picks from an Article. The large image comes first, then the
 * middle image, then the first usable entry of the image list. An article with none of these gives
 * null.
 */
package com.ss.android.application.article.ad.model.ad.image

import com.ss.android.application.article.article.Article
import com.ss.android.framework.image.ImageInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ArticleBzImageMapperTest {
    /**
     * Builds an Article by parsing the given JSON, with 0 as the last argument.
     */
    private fun article(json: String) = Article().apply { parse(RuntimeEnvironment.getApplication(), JSONObject(json), 0) }

    @Test
    fun theLargeImageComesFirstThenTheMiddleOneThenTheFirstOfTheList() {
        // With both images present the large one wins, along with its width of 64.
        val both = article("""{"large_image":{"url":"http://h/large.png","width":64,"height":32},
            "middle_image":{"url":"http://h/middle.png","width":32,"height":16}}""")
        assertEquals("http://h/large.png", both.bzImageInfo()!!.url)
        assertEquals(64, both.bzImageInfo()!!.width)
        assertEquals("http://h/middle.png", article("""{"middle_image":{"url":"http://h/middle.png"}}""").bzImageInfo()!!.url)

        // The null first entry is skipped, so the second entry, 8 by 6, is used.
        val listed = Article().apply { mImageInfoList = listOf(null, ImageInfo("http://h/first.png", 8, 6)) }
        assertEquals("http://h/first.png", listed.bzImageInfo()!!.url)
        assertEquals(6, listed.bzImageInfo()!!.height)
        // A fresh Article has no images, so the result is null.
        assertNull(Article().bzImageInfo())
    }
}
