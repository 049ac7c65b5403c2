package com.ss.android.uilib.base

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.backend.BackendServer
import com.ss.android.article.master.R
import com.ss.android.framework.imageloader.base.ImageLoaderFactory
import com.ss.android.framework.imageloader.base.listener.DrawableTarget
import com.ss.android.framework.imageloader.base.request.ImageRequest2
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/** Pictures the server names reach the app's image views through the image loader that the start registers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SSImageViewTest {
    private lateinit var backend: BackendServer
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        backend = BackendServer.start()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        waitUntil("the start registers the image loader") { ImageLoaderFactory.initialized.get() }
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun imageView(): SSImageView {
        val view = SSImageView(activity)
        val root = FrameLayout(activity)
        root.addView(view, ViewGroup.LayoutParams(64, 48))
        activity.setContentView(root)
        return view
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun shownBitmap(view: SSImageView): Bitmap {
        waitUntil("the picture is shown") { view.drawable is BitmapDrawable }
        return (view.drawable as BitmapDrawable).bitmap
    }

    @Test
    fun aServerPictureIsShownDecoded() {
        val view = imageView()

        view.loadFromUrl(backend.imageUrl("news_101"))

        val bitmap = shownBitmap(view)
        assertEquals(64, bitmap.width)
        assertEquals(48, bitmap.height)
        assertEquals(BackendServer.imageColor("news_101"), bitmap.getPixel(32, 24))
        assertTrue(backend.requests.contains("GET /image/news_101.png"))
    }

    @Test
    fun aFailedLoadShowsThePlaceholderTellsTheTargetAndIsLogged() {
        val view = imageView()
        var failed = false
        view.withTarget(object : DrawableTarget {
            override fun onResourceReady(resource: Drawable, cached: Boolean, request: ImageRequest2?) {
            }

            override fun onLoadFailed(cached: Boolean, request: ImageRequest2?) {
                failed = true
            }
        }).placeholder(R.color.venus_feed_double_left_placeholder_color)

        view.loadFromUrl(backend.imageUrl("no.such"))

        waitUntil("the load fails") { failed }
        assertEquals(0xFFD8D8D8.toInt(), (view.drawable as ColorDrawable).color)
        waitUntil("the failure is logged") {
            ShadowLog.getLogsForTag("ImageLoader:LoadStatisticsImpl:report").any {
                it.type == Log.ERROR && it.msg.contains("no.such")
            }
        }
    }

    @Test
    fun circleCropAndRoundCornersCutThePicture() {
        val circle = imageView().circleCrop()
        circle.loadFromUrl(backend.imageUrl("avatar"))
        val round = imageView()
        round.setTransform(ImageRequestBuilder().setCornerRadii(FloatArray(8) { 12f }))
        round.loadFromUrl(backend.imageUrl("cover"))

        val circleBitmap = shownBitmap(circle)
        assertEquals(0, Color.alpha(circleBitmap.getPixel(0, 0)))
        assertEquals(BackendServer.imageColor("avatar"), circleBitmap.getPixel(circleBitmap.width / 2, circleBitmap.height / 2))
        val roundBitmap = shownBitmap(round)
        assertEquals(0, Color.alpha(roundBitmap.getPixel(0, 0)))
        assertEquals(BackendServer.imageColor("cover"), roundBitmap.getPixel(20, 1))
    }
}
