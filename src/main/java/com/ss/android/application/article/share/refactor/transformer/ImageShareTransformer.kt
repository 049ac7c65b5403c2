/*
 * Converts a watermark payload into a local file URI plus share text. It starts text packing and
 * the watermark download into the image cache directory together. A failed download returns null
 * and cancels the pending text.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.ss.android.application.article.share.refactor.sharepayload.FileUriContent
import com.ss.android.application.article.share.refactor.sharepayload.WatermarkShareContent
import com.ss.android.application.social.impl.WatermarkDownloader
import com.ss.android.framework.image.manager.ImageCacheDir

class ImageShareTransformer(eventMap: MutableMap<String, Any>, causeBy: String = "default") : BaseShareTransformer<WatermarkShareContent, FileUriContent>(eventMap, causeBy) {

  override val transformerId = "image_share_transformer"

  override suspend fun transform(context: Context, input: WatermarkShareContent): FileUriContent? {
    super.transform(context, input)

    val textDefer = packShareTextAsync(context, input.payload)
    val mediaPathDefer = WatermarkDownloader.download(input.watermarkMaterial, context, ImageCacheDir.get(context).path())

    val imageUri = mediaPathDefer.await()
    // Cancelling stops the link generation that is no longer needed once there is no image to
    // share.
    if (imageUri == null) {
      textDefer.cancel()
      return null
    }

    // The text may still be null while the file URI is set.
    return FileUriContent(imageUri, textDefer.await())
  }
}
