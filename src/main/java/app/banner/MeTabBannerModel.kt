/*
 * Thin read-through over app settings: the instance is fetched once, and each getter queries it on
 * every call, with no caching here.
 */
package app.banner

import com.ss.android.application.app.core.AppSettings

class MeTabBannerModel {

    private val settings = AppSettings.getInstance()

    fun isBannerEnabled(): Boolean {
        return settings.isMeTabBannerEnabled()
    }

    fun getBannerImageUrl(): String {
        return settings.getMeTabBannerImageUrl()
    }

    fun getBannerLinkUrl(): String {
        return settings.getMeTabBannerLinkUrl()
    }
}
