package com.ss.android.uilib.color

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorEvaluatorTest {
    private val evaluator = ColorEvaluator()

    @Test
    fun alphaIsInterpolatedAndWrittenAsTenthsOfTheColorsAlphaDigits() {
        val value = evaluator.evaluate(0.5f, ColorValue("#ff112233", 0f), ColorValue("#ff112233", 1f))

        assertEquals(0.5f, value.alpha, 0f)
        assertEquals("#ff112233", value.color)
        assertEquals(Color.parseColor("#05112233"), value.colorInt)
        assertEquals(Color.parseColor("#0a112233"), evaluator.evaluate(1f, ColorValue("#00112233", 0f), ColorValue("#00112233", 1f)).colorInt)
    }

    @Test
    fun aColorNotWrittenAsHashAndEightDigitsIsRefused() {
        assertThrows(RuntimeException::class.java) {
            evaluator.evaluate(0.5f, ColorValue("#112233", 0f), ColorValue("#112233", 1f))
        }
        assertThrows(RuntimeException::class.java) {
            evaluator.evaluate(0.5f, ColorValue("0ff112233", 0f), ColorValue("0ff112233", 1f))
        }
    }
}
