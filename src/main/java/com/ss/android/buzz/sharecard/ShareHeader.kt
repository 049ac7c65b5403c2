package com.ss.android.buzz.sharecard

import com.ss.android.buzz.UserAuthorInfo

/**
 * 卡片头部数据
 * @param userIconUrl 作者头像
 * @param authorName 作者名称
 * @param appIconRes 应用图标
 * @param appName 当前的包名
 * @param userAuthorInfo 作者信息
 */
class ShareHeader(
    private val userIconUrl:String?,
    private val authorName:String?,
    private val appIconRes:Int,
    private val appName: String,
    private var userAuthorInfo: UserAuthorInfo?
)
