package com.ss.android.article.ugc.upload.publishinfo

import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.buzz.BuzzGroupPermission

/** What a video post publishes with its video: the text, its rich spans, groups and permissions. */
class UgcVideoPublishInfo(
    override val title: String,
    override val richSpans: List<TitleRichContent>,
    val groupIds: LongArray,
    val permissionSetting: BuzzGroupPermission? = null,
    override val poiInfo: PoiInfo? = null,
    override val gpsInfo: GpsInfo? = null,
    val postNormalParams: UgcPostNormalParams
) : UgcPublishInfo {
    override val permissions: BuzzGroupPermission?
        get() = permissionSetting

    override val normalParams: UgcPostNormalParams
        get() = postNormalParams
}
