package com.ss.android.article.ugc.upload.publishinfo

import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.buzz.BuzzGroupPermission

/**
 * What every kind of post sends when it is published.
 */
interface UgcPublishInfo {
    val title: String
    val richSpans: List<TitleRichContent>
    val permissions: BuzzGroupPermission?
    val poiInfo: PoiInfo?
    val gpsInfo: GpsInfo?
    val normalParams: UgcPostNormalParams
}
