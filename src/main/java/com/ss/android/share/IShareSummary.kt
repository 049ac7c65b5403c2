package com.ss.android.share

import android.net.Uri
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticEvent2
import org.json.JSONObject

/**
 * What is shared to one platform: the share type (the panel's action value, such as 3 WhatsApp,
 * 30 WhatsApp status, 31 the app's apk, 29 Xender), its text, the destination app and, for file
 * shares, the file's uri; then what the shared item offers (its page url, picture, video), where
 * the share started, and what the share handler settles on its way (the text it sent, the short
 * url). [extras] holds extra values that travel with the share; they are also its event parameters.
 */
open class IShareSummary(
    val type: Int,
    val text: String? = null,
    val destPackageName: String? = null,
    val shareFileUrl: Uri? = null,
    val isContentChange: Boolean = false
) {
    val extras: MutableMap<String, Any?> = LinkedHashMap()

    // What the shared item offers.
    private var shareUrl: String? = null
    private val urlQuery: String = ""
    private var imageUrl: String = NO_IMAGE_URL
    private val mediaUri: Uri? = null
    private var videoId: String? = null
    private val localFileName: String? = null
    private var customShareText: String? = null
    private val multiShareText: String? = null
    private var videoArticle = false
    private val videoPost = false
    private val localVideo = false
    private val generatedImage = false
    private val ad = false
    private val adInfo: String? = null

    // Where the share started.
    private var sharePosition: String? = null
    private val itemCreateSource: String? = null
    private val shareStyle: String? = null
    private val shareSource: String? = null
    private val shareScene: String? = null
    private var dialogType = 0
    private val collect = false

    // What the share settles on its way.
    private var skipPreview = false
    private var contentMode = 0
    private var saveMediaFlag = 0
    private var shortUrl: String? = null
    private var shareText: String? = null
    private var shareContent: String? = null
    private var shareEvent: StatisticEvent2? = null
    private var resultJson: JSONObject? = null
    private var extraInfo: String? = null
    private var enabled = isContentChange
    private var fromStatusGuide = false
    private var statusGuideClicked = false

    fun getShareType(): Int = type

    /** The platform the share goes to, as its errors name it. */
    fun getSharePlatform(): String? = destPackageName

    fun getExtraParams(): MutableMap<String, Any?> = extras

    /** The apk file that an apk share sends. */
    fun getApkFileUri(): Uri? = shareFileUrl

    /** The shared item's page. */
    fun getShareUrl(): String? = shareUrl

    fun setShareUrl(url: String?) {
        shareUrl = url
    }

    /** Query parameters that go after the shared url's '?'. */
    fun getUrlQuery(): String = urlQuery

    /** The item's picture, or [NO_IMAGE_URL] when it has none. */
    fun getImageUrl(): String = imageUrl

    fun setImageUrl(url: String?) {
        imageUrl = if (url.isNullOrEmpty()) NO_IMAGE_URL else url
    }

    /** A local picture or video to send as it is, or null. */
    fun getMediaUri(): Uri? = mediaUri

    fun hasLocalImage(): Boolean = mediaUri != null && !videoPost && !localVideo

    fun getVideoId(): String? = videoId

    fun setVideoId(id: String?) {
        videoId = id
    }

    /** The downloaded video's file, or null when it is still to be downloaded. */
    fun getLocalFileName(): String? = localFileName

    /** The text that a share of type 3 sends in place of the built one. */
    fun getCustomShareText(): String? = customShareText

    fun setCustomShareText(text: String?) {
        customShareText = text
    }

    /** The text that goes with several media at once. */
    fun getMultiShareText(): String? = multiShareText

    fun isVideoArticle(): Boolean = videoArticle

    fun setVideoArticle(video: Boolean) {
        videoArticle = video
    }

    fun isVideoPost(): Boolean = videoPost

    fun isLocalVideo(): Boolean = localVideo

    /** Whether the picture is a card the app draws, not a picture at a url. */
    fun isGeneratedImage(): Boolean = generatedImage

    fun isAd(): Boolean = ad

    fun getAdInfo(): String? = adInfo

    /** Whether this item may be shared at all: it has a page, a file or a medium to send. */
    fun isShareable(): Boolean = !shareUrl.isNullOrEmpty() || shareFileUrl != null || mediaUri != null

    fun getSharePosition(): String? = sharePosition

    fun setSharePosition(position: String?) {
        sharePosition = position
    }

    fun getItemCreateSource(): String? = itemCreateSource

    fun getShareStyle(): String? = shareStyle

    fun getShareSource(): String? = shareSource

    fun getShareScene(): String? = shareScene

    /** The steps the share went through, as its events report them. */
    fun getShareTrace(): String = "${type}_${destPackageName.orEmpty()}"

    fun getDialogType(): Int = dialogType

    fun setDialogType(type: Int) {
        dialogType = type
    }

    fun isCollect(): Boolean = collect

    /** The WhatsApp status share shows its guide while WhatsApp is open. */
    fun shouldShowShareGuide(): Boolean = type == 30

    /** Whether the share's result is left to the other app: no listener call, no finish. */
    fun ignoreShareResult(): Boolean = false

    fun isSkipPreview(): Boolean = skipPreview

    fun setSkipPreview(skip: Boolean) {
        skipPreview = skip
    }

    /** 0 the medium goes, 1 only the text (with a short url) goes. */
    fun setContentMode(mode: Int) {
        contentMode = mode
    }

    fun setSaveMediaFlag(flag: Int) {
        saveMediaFlag = flag
    }

    fun setShortUrl(url: String?) {
        shortUrl = url
    }

    /** The text the share sent. */
    fun setShareText(text: String?) {
        shareText = text
    }

    fun setShareContent(content: String?) {
        shareContent = content
    }

    fun setShareEvent(event: StatisticEvent2?) {
        shareEvent = event
    }

    fun setResultJson(json: JSONObject?) {
        resultJson = json
    }

    fun setExtraInfo(info: String?) {
        extraInfo = info
    }

    fun setEnable(enable: Boolean) {
        enabled = enable
    }

    /** Whether the user came back to this share from the WhatsApp status guide. */
    fun isFromStatusGuide(): Boolean = fromStatusGuide

    /** Whether the user clicked the WhatsApp status guide for this share. */
    fun isStatusGuideClicked(): Boolean = statusGuideClicked

    fun setFromStatusGuide(fromStatusGuide: Boolean) {
        this.fromStatusGuide = fromStatusGuide
    }

    fun setStatusGuideClicked(clicked: Boolean) {
        statusGuideClicked = clicked
    }

    /**
     * A copy of [extras] without empty values, for the events this share reports.
     */
    fun getEventParams(): Map<String, Any> {
        val params = LinkedHashMap<String, Any>()
        extras.forEach { (key, value) -> if (value != null) params[key] = value }
        return params
    }

    /**
     * Lets a summary add its own parameters to the event reported when its share starts.
     */
    open fun onShareEvent(event: StatisticEvent) {
        event.combineMapV3(getEventParams())
    }

    /**
     * Lets a summary add its own parameters to the event reported with its share's result.
     */
    open fun onShareResultEvent(event: StatisticEvent) {
        event.combineMapV3(getEventParams())
    }

    companion object {
        /** The picture url of an item that has none. */
        const val NO_IMAGE_URL = "NO_IMAGE_URL"
    }
}
