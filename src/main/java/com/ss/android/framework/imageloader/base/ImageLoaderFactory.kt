package com.ss.android.framework.imageloader.base

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The image loader's entry point. [initialized] and [lock] guard the one-time registration of the
 * loader (ImageLoaderInitTask, which hands the registry's initializer its options); the initializer
 * registers the loader it builds here, and [getLoader] hands it out. init keeps the app's context.
 */
object ImageLoaderFactory {
    @JvmField
    val initialized = AtomicBoolean(false)

    @JvmField
    val lock = Any()

    @Volatile
    var context: Context? = null
        private set

    @Volatile
    private var loader: ImageLoader? = null

    @JvmStatic
    fun getInstance(): ImageLoaderFactory = this

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** Called by the initializer with the loader it built; later calls replace it. */
    @JvmStatic
    fun register(loader: ImageLoader) {
        this.loader = loader
    }

    /** The requests of a fragment's page, by the registered loader. */
    fun with(fragment: Fragment): ImageRequestManager = getLoader().requestManager(fragment)

    /** The requests of a view, by the registered loader. */
    fun with(view: View): ImageRequestManager = getLoader().requestManager(view)

    /**
     * The registered loader. A registration under way is waited for; before any, there is no
     * loader to hand out and this throws IllegalStateException.
     */
    @JvmStatic
    fun getLoader(): ImageLoader = loader ?: synchronized(lock) { loader }
        ?: throw IllegalStateException("No image loader is registered yet")
}
