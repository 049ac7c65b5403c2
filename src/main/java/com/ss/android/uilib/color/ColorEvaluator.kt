/*
 * Animator evaluator for ColorValue. It interpolates alpha linearly, scales the result by index
 * into two hex digits, and splices those digits over the alpha digits of start's color string
 * before parsing it. Null values fail the !! checks, and malformed strings fail ColorValidator.
 */
package com.ss.android.uilib.color

import android.animation.TypeEvaluator
import android.graphics.Color

class ColorEvaluator : TypeEvaluator<ColorValue> {

    override fun evaluate(fraction: Float, startValue: ColorValue?, endValue: ColorValue?): ColorValue {
        return evaluateColor(fraction, startValue, endValue)
    }

    private fun evaluateColor(
        fraction: Float,
        start: ColorValue?,
        end: ColorValue?
    ): ColorValue {
        val index = Integer.valueOf("0a", 16)
        val startAlpha = start!!.alpha
        // For example, start alpha 0.2, end alpha 1 and fraction 0.5 give 0.6.
        val newAlpha = startAlpha + (end!!.alpha - startAlpha) * fraction
        // 取相对index的百分比值作为透明度
        val colorHexAlpha = Integer.toHexString((index * newAlpha).toInt())
        val originColor = start.color
        // 做两步检验，失败抛异常
        ColorValidator.checkColorLength(originColor)
        ColorValidator.checkColorPrefix(originColor)
        var finalAlphaHex = colorHexAlpha
        // 当新透明度位数没有达到2时，在字符串头部加0
        if (colorHexAlpha.length == 1) {
            finalAlphaHex = "0$colorHexAlpha"
        }
        // 用新透明度替换原颜色中的两位透明度
        val colorFinal = Color.parseColor((originColor as CharSequence).replaceRange(1, 3, finalAlphaHex).toString())
        val newColorValue = ColorValue(originColor, newAlpha)
        newColorValue.setColorInt(colorFinal)
        return newColorValue
    }
}
