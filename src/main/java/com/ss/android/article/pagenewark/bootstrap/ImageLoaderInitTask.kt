/*
 * Initializes the image loader at most once across threads. It uses a shared flag and lock on the
 * factory, with a second check inside the lock.
 */
package com.ss.android.article.pagenewark.bootstrap

import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.framework.image.register.ImageLoaderServiceRegister
import com.ss.android.framework.imageloader.base.ImageLoaderFactory
import com.ss.android.framework.imageloader.base.ImageLoaderInitializer

/**
 * 初始化图片加载库的任务，只会执行一次。
 */
class ImageLoaderInitTask : Runnable {

    override fun run() {
        if (!ImageLoaderFactory.initialized.get()) {
            synchronized(ImageLoaderFactory.lock) {
                if (!ImageLoaderFactory.initialized.get()) {
                    initImageLoader()
                    // The flag is set even when no initializer is registered, so that case is
                    // never retried; if initImageLoader throws, the flag stays false and a later
                    // run tries again.
                    ImageLoaderFactory.initialized.set(true)
                }
            }
        }
    }

    /**
     * 初始化图片加载框架的具体实现。
     */
    private fun initImageLoader() {
        val initializer =
            ComponentRegistry.getOrNull(ImageLoaderInitializer::class.java)
        initializer?.let {
            ImageLoaderServiceRegister.register(it)
        }
    }
}
