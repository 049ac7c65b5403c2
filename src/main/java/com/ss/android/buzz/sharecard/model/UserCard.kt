package com.ss.android.buzz.sharecard.model

import com.ss.android.buzz.UserAuthorInfo

/**
 * 用户信息卡片
 * @param userAvatar 头像
 * @param name 名称
 * @param title 标题
 * @param description 描述
 * @param author 作者
 * @param shortUrl 短链接
 */
class UserCard(
    private val userAvatar:String,
    private val name:String,
    private val title:String,
    private val description:String,
    private val sourceType:Int,
    private val appName: String,
    private val author: UserAuthorInfo?,
    private var shortUrl:String?
) : ShareContent()
