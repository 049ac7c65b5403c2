package com.ss.android.buzz.sharecard.model

import com.ss.android.buzz.sharecard.ShareHeader
import com.ss.android.buzz.sharecard.TextContent
import com.ss.android.framework.imageloader.base.source.ImageSource

/**
 * 图片分享卡片
 * @param header 卡片头部
 * @param content 卡片文本内容
 * @param imageList 图片列表(绑定真实数据的对象)
 * @param userAvatarUrl 分享者头像
 * @param enableCoverShare 封面水印
 */
class ImageCard(
    private val header: ShareHeader,
    private val content: TextContent,
    val imageList: List<ImageSource>? = null,
    private val userAvatarUrl: String?,
    private val enableCoverShare: Boolean
) : ShareContent()
