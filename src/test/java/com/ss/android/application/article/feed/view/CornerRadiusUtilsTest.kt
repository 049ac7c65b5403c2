/*
 * Checks CornerRadiusUtils.getUniformRadii under xhdpi, where 1 dp is 2 px: a 6 dp radius gives 12
 * px in all 8 entries, an x and a y for each corner.
 */
package com.ss.android.application.article.feed.view

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CornerRadiusUtilsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    fun uniformRadiiAreTheRadiusInPixelsOnEveryCorner() {
        val context = RuntimeEnvironment.getApplication()
        assertArrayEquals(FloatArray(8) { 12f }, CornerRadiusUtils.getUniformRadii(6, context), 0f)
    }
}
