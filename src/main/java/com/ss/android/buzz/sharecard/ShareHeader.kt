package com.ss.android.buzz.sharecard

import com.ss.android.buzz.UserAuthorInfo

/**
 * 卡片头部数据
 * @param title 头部标题
 * @param subtitle 头部副标题
 * @param sourceType 文章的来源
 * @param appName 当前的包名
 * @param authorInfo 作者信息
 */
class ShareHeader(
    private val title:String?,
    private val subtitle:String?,
    private val sourceType:Int,
    private val appName: String,
    private var authorInfo: UserAuthorInfo?
)
