/*
 * Fills an image service registry with the default download, image and image-view services,
 * passing fresh instances to the setters on each call.
 */
package com.ss.android.article.pagenewark.bootstrap

import com.ss.android.framework.image.Configurator
import com.ss.android.framework.image.DefaultImageService
import com.ss.android.framework.image.DefaultImageViewService
import com.ss.android.framework.image.ImageDownloader
import com.ss.android.framework.image.service.ImageServiceRegistry

/**
 * 图片服务注册器。
 */
class ImageServiceRegistrar : Configurator<ImageServiceRegistry> {

    override fun configure(thisObj: ImageServiceRegistry) {
        thisObj.setDownloadService(ImageDownloader())
        thisObj.setImageService(DefaultImageService())
        thisObj.setImageViewService(DefaultImageViewService())
    }
}
