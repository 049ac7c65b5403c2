/*
 * Extension helpers that build a fresh transformer for each call and run it on the receiver
 * payload. The given map becomes the transformer's shared eventMap, so the caller sees every entry
 * written during the transform. The causeBy value is passed through for logging.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.ss.android.application.article.share.refactor.sharepayload.ApkInjectAttachment
import com.ss.android.application.article.share.refactor.sharepayload.DocumentUriContent
import com.ss.android.application.article.share.refactor.sharepayload.FileUriContent
import com.ss.android.application.article.share.refactor.sharepayload.PlainTextContent
import com.ss.android.application.article.share.refactor.sharepayload.TextShareContent
import com.ss.android.application.article.share.refactor.sharepayload.UriShareContent
import com.ss.android.application.article.share.refactor.sharepayload.VideoShareContent
import com.ss.android.application.article.share.refactor.sharepayload.WatermarkShareContent

/**
 * Here the third parameter, s, is the causeBy value and has no default, unlike in the three
 * helpers below.
 */
suspend fun WatermarkShareContent.transformImage(context: Context, map: MutableMap<String, Any>, s: String): FileUriContent? {
  return ImageShareTransformer(map, s).transform(context, this)
}

/**
 * Returns null when the payload has no formatText, because packing the text then yields null.
 */
suspend inline fun TextShareContent.transformText(context: Context, map: MutableMap<String, Any>, causeBy: String = "default"): PlainTextContent? {
  return TextShareTransformer(map, causeBy).transform(context, this)
}

/**
 * causeBy defaults to "default" when it is omitted.
 */
suspend inline fun VideoShareContent.transformVideo(context: Context, map: MutableMap<String, Any>, causeBy: String = "default"): DocumentUriContent? {
  return VideoShareTransformer(map, causeBy).transform(context, this)
}

/**
 * The result type is UriShareContent, which comes from ApkInjectShareTransformer.
 */
suspend inline fun ApkInjectAttachment.transformApkInject(context: Context, map: MutableMap<String, Any>, causeBy: String = "default"): UriShareContent? {
  return ApkInjectShareTransformer(map, causeBy).transform(context, this)
}
