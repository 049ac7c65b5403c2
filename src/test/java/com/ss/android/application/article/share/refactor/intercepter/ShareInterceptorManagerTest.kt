/*
 * Drives the refactor share chain from ShareInterceptorManager to the intent ShareActivity sends
 * to a fake WhatsApp, against a BackendRule server. setUp installs a WhatsApp that accepts
 * SEND_MULTIPLE of text and images, sets the share text template and turns on the refactor share
 * flag; tearDown resets the flag and the multi-share strategy. shareToWhatsApp runs the manager,
 * builds the started ShareActivity and returns the intent it sent. The tests then cover the text
 * link and share count for an article, a watermarked GIF fetched from the server, a GIF the server
 * cannot provide, and an apk sent along with the GIF.
 */
package com.ss.android.application.article.share.refactor.intercepter

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.refactor.sharepayload.ShareContext
import com.ss.android.application.article.video.BackendRule
import com.ss.android.application.article.video.waitUntil
import com.ss.android.application.social.impl.GifShareException
import com.ss.android.buzz.BuzzArticle
import com.ss.android.buzz.BuzzSpModel
import com.ss.android.buzz.BzImage
import com.ss.android.buzz.event.BuzzStatEvents
import com.ss.android.buzz.share.TestApks
import com.ss.android.application.social.account.AccountApiServer
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.detailaction.PagePosition
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.share.ShareException
import com.ss.i18n.share.manager.ShareManager
import com.ss.i18n.share.service.ShareCallback
import com.ss.i18n.share.view.ShareActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The refactor share chain: a WhatsApp share of an article goes from ShareInterceptorManager
 * through the strategies to ShareActivity, whose WhatsApp handler sends SEND_MULTIPLE to
 * com.whatsapp.
 */
@RunWith(RobolectricTestRunner::class)
class ShareInterceptorManagerTest {
    @get:Rule
    val server = BackendRule()

    /**
     * The plain activity the chain starts ShareActivity from.
     */
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        val whatsapp = ComponentName("com.whatsapp", "com.whatsapp.ContactPicker")
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
            addActivityIfNotPresent(whatsapp)
            addIntentFilterForActivity(whatsapp, IntentFilter(Intent.ACTION_SEND_MULTIPLE).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataType("text/*")
                addDataType("image/*")
            })
        }
        // linkOf strips the literal "Read this: " prefix, so this template decides how the link is
        // read back out of the shared text.
        BuzzSpModel.shareTextTemplateConfig.value =
            BuzzSpModel.ShareTextTemplateConfig().apply { articleShareTextTemplate = "Read this: {shortUrl}" }
        // Without this flag the manager reports no interceptor, as the first test checks.
        BuzzSpModel.shareTestConfig.value = BuzzSpModel.ShareTestConfig().apply { enableRefactorShare = true }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TestApks.forgetFileProviderRoots()
    }

    @After
    fun tearDown() {
        // Resets both configs to their defaults, so no test inherits the refactor flag or an apk
        // strategy.
        BuzzSpModel.shareTestConfig.value = BuzzSpModel.ShareTestConfig()
        BuzzSpModel.multiShareStrategy.value = BuzzSpModel.MultiShareStrategy()
    }

    private fun shareRequest(buzzArticle: BuzzArticle, position: Int = 3) =
        ShareContext(EventParamHelper("share_test").put("impr_id", "imp-7"), PagePosition("detail_bottom_bar", 1), null, position).apply {
            article = Article(buzzArticle.groupId, buzzArticle.itemId, 0).apply { this.buzzArticle = buzzArticle }
        }

    /** Shares through the chain; returns the intent the WhatsApp handler sent and the ShareActivity. */
    private fun shareToWhatsApp(request: ShareContext): Pair<Intent, ShareActivity> {
        val manager = ShareInterceptorManager(request)
        assertTrue(manager.hasInterceptor())
        manager.intercept(activity)
        // The chain runs asynchronously, so the test waits until the next started activity is
        // ShareActivity.
        waitUntil("ShareActivity started") {
            shadowOf(activity).peekNextStartedActivity()?.component?.className == ShareActivity::class.java.name
        }
        val shareActivity = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().get()
        // ShareActivity sends the WhatsApp intent for a result as soon as it is set up, so the
        // intent can be read right after setup.
        val sent = shadowOf(shareActivity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.intent.action)
        assertEquals("com.whatsapp", sent.intent.`package`)
        return sent.intent to shareActivity
    }

    private fun linkOf(text: String): Uri = Uri.parse(text.substringAfter("Read this: "))

    @Test
    fun whatsAppShareOfATextArticleSendsTheArticleLinkAndCountsTheShare() {
        val buzzArticle = BuzzArticle().apply {
            groupId = 101
            itemId = 102
            articleUrl = "https://m.example/a/101"
            likeCount = 10
            shareCount = 4
        }
        // With the default config there is no interceptor; the flag is then switched back on for
        // the real share.
        BuzzSpModel.shareTestConfig.value = BuzzSpModel.ShareTestConfig()
        assertFalse(ShareInterceptorManager(shareRequest(buzzArticle)).hasInterceptor())
        BuzzSpModel.shareTestConfig.value = BuzzSpModel.ShareTestConfig().apply { enableRefactorShare = true }
        val counts = mutableListOf<Int>()
        // Collects the shareCount of each success event posted on the EventBus.
        val subscriber = object {
            @Subscribe
            fun onShareSuccess(event: BuzzStatEvents.ShareSuccessEvent) {
                counts.add(event.shareCount)
            }
        }
        EventBus.getDefault().register(subscriber)
        try {
            val (sent, shareActivity) = shareToWhatsApp(shareRequest(buzzArticle))

            assertEquals("text/*", sent.type)
            val link = linkOf(sent.getStringExtra(Intent.EXTRA_TEXT)!!)
            // With the query removed, what remains is the article's own url; gid, impr_id and
            // channel c are added as query parameters.
            assertEquals("https://m.example/a/101", link.buildUpon().clearQuery().build().toString())
            assertEquals("101", link.getQueryParameter("gid"))
            assertEquals("imp-7", link.getQueryParameter("impr_id"))
            assertEquals("whatsapp", link.getQueryParameter("c"))

            shadowOf(shareActivity).receiveResult(sent, Activity.RESULT_OK, null)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("Shared", ShadowToast.getTextOfLatestToast())
            // The article had a shareCount of 4, so one success event carrying 5 is expected.
            assertEquals(listOf(5), counts)
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    private fun gifArticle(gifUri: String) = BuzzArticle().apply {
        groupId = 301
        itemId = 301
        articleClass = "Gallery Gif"
        articleUrl = "https://m.example/a/301"
        images = listOf(BzImage().apply {
            // The image url comes from the backend, while the GIF is named by gifUri; the backend
            // only serves GIFs that were added to it.
            url = server.backend.imageUrl("cat")
            isGif = true
            gifUrl = gifUri
        })
    }

    @Test
    fun galleryGifArticleSharesTheServersWatermarkedGif() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Only cat_gif is known to the server; the failing test asks for dog_gif instead.
        server.backend.addGif("cat_gif")

        val (sent, _) = shareToWhatsApp(shareRequest(gifArticle("cat_gif")))

        val uris = sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(1, uris.size)
        // The downloaded GIF is shared through the app's FileProvider from the share directory of
        // the cache.
        assertEquals("content://com.ss.android.article.master.fileprovider/share/cat_gif.gif", uris[0].toString())
        val gif = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "share/cat_gif.gif").readBytes()
        // GIF files start with the ASCII signature "GIF8", so this checks the cached file is a
        // real GIF.
        assertEquals("GIF8", String(gif, 0, 4))
        // The chain first asks for the download list and then fetches the GIF itself.
        assertTrue(server.backend.requests.containsAll(listOf("POST /api/v1/image/get_download_list", "GET /gif/cat_gif.gif")))
        val link = linkOf(sent.getStringExtra(Intent.EXTRA_TEXT)!!)
        assertEquals("301", link.getQueryParameter("gid"))
        assertEquals("imp-7", link.getQueryParameter("impr_id"))
        assertEquals("whatsapp", link.getQueryParameter("c"))
    }

    @Test
    fun gifTheServerHasNoWatermarkOfFailsTheShare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val failures = mutableListOf<Throwable>()
        // Registers a callback with ShareManager to collect the exceptions from failed shares.
        ShareManager.addCallback(object : ShareCallback {
            override fun onFail(eventMap: Map<String, Any>, exception: Throwable, shareContext: Any, model: com.ss.i18n.share.model.IShareModel?) {
                failures.add(exception)
            }
        })

        val manager = ShareInterceptorManager(shareRequest(gifArticle("dog_gif")))
        assertTrue(manager.hasInterceptor())
        manager.intercept(activity)

        waitUntil("the share failed") { failures.isNotEmpty() }
        // Exactly one failure is expected: a GifShareException with the no-download-url code.
        val failure = failures.single() as GifShareException
        assertEquals(ShareException.NO_GIF_SHARE_DOWNLOAD_URL, failure.errorCode)
        assertTrue(server.backend.requests.contains("POST /api/v1/image/get_download_list"))
        // The share fails before ShareActivity is ever started.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun plannedApkShareSendsTheAppsApkWithTheGifAndReportsTheResult() {
        // The apk's share info reads the account (SpipeData), whose API urls are fixed when its
        // class loads: they point at the tests' account API, the rest at this test's server.
        AccountApiServer.reset()
        com.ss.android.application.app.core.SpipeData.getInstance()
        System.setProperty("api.host", server.backend.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.applicationInfo.sourceDir = TestApks.write(java.io.File(app.cacheDir, "base.apk"), true).path
        BuzzSpModel.useBaseApkEnable.value = true
        // The apk shared for the w_apk source is named News-share, so the file goes out as
        // News-share.apk.
        BuzzSpModel.shareApkNameByApkSource.value = hashMapOf("w_apk" to "News-share")
        // Strategy 3 with minShareTimes 1 turns apk sharing on, as ShareStateFactoryTest shows.
        BuzzSpModel.multiShareStrategy.value = BuzzSpModel.MultiShareStrategy().apply {
            shareStrategy = 3
            minShareTimes = 1
        }
        server.backend.addGif("cat_gif")

        val (sent, shareActivity) = shareToWhatsApp(shareRequest(gifArticle("cat_gif")))

        val uris = sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { it.lastPathSegment }
        // The GIF comes first in the stream list and the apk after it.
        assertEquals(listOf("cat_gif.gif", "News-share.apk"), uris)
        shadowOf(shareActivity).receiveResult(sent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The most recent share_apk_result event must report "success" after the OK result is
        // returned.
        val result = EventReporter.recentEvents().last { it.first == "share_apk_result" }.second
        assertEquals("success", result.getString("result"))
    }
}
