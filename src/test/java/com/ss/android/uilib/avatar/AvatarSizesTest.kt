package com.ss.android.uilib.avatar

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AvatarSizesTest {

    @Test
    @Config(qualifiers = "xhdpi")
    fun theIconGrowsWithTheAvatarInSteps() {
        val context = RuntimeEnvironment.getApplication()
        // At density 2 the steps are at 72, 104 and 136 pixels.
        assertEquals(20f, AvatarSizes.getAvatarIconSize(context, 136) / 2, 0f)
        assertEquals(18f, AvatarSizes.getAvatarIconSize(context, 135) / 2, 0f)
        assertEquals(18f, AvatarSizes.getAvatarIconSize(context, 104) / 2, 0f)
        assertEquals(16f, AvatarSizes.getAvatarIconSize(context, 72) / 2, 0f)
        assertEquals(10f, AvatarSizes.getAvatarIconSize(context, 71) / 2, 0f)
    }
}
