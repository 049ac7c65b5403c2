/*
 * Renders one ShareContent subtype into a bitmap or a saved file, and returns each result as a
 * Deferred.
 */
package com.ss.android.buzz.sharecard.model

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.Deferred
import java.io.File

/**
 * 分享卡片渲染器
 */
interface CardRenderer<T:ShareContent> {
    /**
     * 获取卡片分享类型
     */
    fun getCardType():String

    fun loadBitmap(context: Context,content: T):Deferred<Bitmap>

    /**
     * The format argument sets the Bitmap compression used for the saved file.
     */
    fun saveToFile(context: Context,content: T,filePath:String,fileName:String,format:Bitmap.CompressFormat):Deferred<File>

    companion object
}
