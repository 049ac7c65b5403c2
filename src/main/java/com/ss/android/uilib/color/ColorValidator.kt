/*
 * Checks that ColorEvaluator runs before splicing alpha into a color string: the string must be
 * exactly nine characters and start with '#', or a RuntimeException is thrown.
 */
package com.ss.android.uilib.color

object ColorValidator {
    /**
     * 检验长度为9
     */
    fun checkColorLength(originColor: String) {
        if (originColor.length != 9) {
            throw RuntimeException("origin color must like \"#0a000000\",start with '#' and have first two placeholders for alpha")
        }
    }

    /**
     * 检验以井号开头
     */
    fun checkColorPrefix(originColor: String) {
        if (originColor[0] != '#') {
            throw RuntimeException("origin color must like \"#0a000000\",start with '#' and have first two placeholders for alpha")
        }
    }
}
