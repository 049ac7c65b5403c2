package com.ss.android.buzz.sharecard.model

import com.ss.android.buzz.sharecard.ShareHeader
import com.ss.android.buzz.sharecard.TextContent

/**
 * 长文章分享卡片
 * @param header 卡片头部
 * @param textContent 卡片文本内容
 * @param userAvatarUrl 分享者头像
 * @param isExpanded 展开卡片
 * @param lineCount 展开文章行数
 * @param picUrl 卡片图片
 */
class TextCard(
    private val header: ShareHeader,
    private val textContent: TextContent,
    private val userAvatarUrl: String?,
    private val isExpanded: Boolean,
    private val lineCount: Int,
    val picUrl: String?
) : ShareContent()
