package com.ss.android.buzz.sharecard.model

import com.ss.android.buzz.sharecard.ShareHeader
import com.ss.android.buzz.sharecard.TextContent
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.imageloader.base.model.ImageSource

/**
 * 图片分享卡片
 * @param header 卡片头部
 * @param content 卡片文本内容
 * @param imageUrls 图片列表(url)
 * @param imageSources 图片列表(绑定真实数据的对象)
 * @param pinned 置顶展示
 */
class ImageCard(
    private val header: ShareHeader,
    private val content: TextContent,
    imageUrls:List<ImageInfo>? = null,
    private var imageSources: List<ImageSource>? = null,
    private val pinned: Boolean,
    private val source: String?
) : ShareContent() {
    /**
     * When imageUrls is given, its mapped list replaces any imageSources argument; null keeps
     * imageSources as passed.
     */
    init {
        if (imageUrls != null) {
            imageSources = imageUrls.map { it.urlImageUrlList}
        }
    }
}
