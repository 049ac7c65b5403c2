/*
 * Converts a text payload into plain share text by filling its link placeholders. It returns null
 * when packing yields no text.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.ss.android.application.article.share.refactor.sharepayload.PlainTextContent
import com.ss.android.application.article.share.refactor.sharepayload.TextShareContent

class TextShareTransformer(eventMap: MutableMap<String, Any>, causeBy: String) : BaseShareTransformer<TextShareContent, PlainTextContent>(eventMap, causeBy) {

  override val transformerId = "text_share_transformer"

  override suspend fun transform(context: Context, input: TextShareContent): PlainTextContent? {
    super.transform(context, input)

    // The whole payload is passed as the template, so its formatText, config and provider drive
    // the substitution.
    return packShareTextAsync(context, input).await()?.let { PlainTextContent(it) }
  }
}
