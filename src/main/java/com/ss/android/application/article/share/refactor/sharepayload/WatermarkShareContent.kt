/*
 * Share content pairing a watermark image file with optional accompanying text.
 */
package com.ss.android.application.article.share.refactor.sharepayload

import com.ss.android.buzz.sharecard.model.ShareImageFile

class WatermarkShareContent(val watermarkMaterial : ShareImageFile, val payload: TextShareContent?) : ShareContent()
