/*
 * Maps each BuzzShareAction to the SharePlatform used by the share service, exposed to Java as
 * static functions of SharePlatformMapper.
 */
@file:JvmName("SharePlatformMapper")

package com.ss.android.application.article.share.refactor

import com.ss.i18n.share.service.SharePlatform

fun BuzzShareAction.toSharePlatform(): SharePlatform {
    // The when has no else branch, so adding a BuzzShareAction constant stops compilation until it
    // is mapped here.
    return when (this) {
        BuzzShareAction.SYSTEM -> SharePlatform.SYSTEM
        BuzzShareAction.WHATSAPP -> SharePlatform.WHATSAPP
        // WHATSAPP_APK and WHATSAPP_STATUS both collapse onto WHATSAPP, so the mapping cannot be
        // reversed for those three.
        BuzzShareAction.WHATSAPP_APK -> SharePlatform.WHATSAPP
        BuzzShareAction.WHATSAPP_STATUS -> SharePlatform.WHATSAPP
        BuzzShareAction.FACEBOOK -> SharePlatform.FACEBOOK
        BuzzShareAction.FACEBOOK_STORY -> SharePlatform.FACEBOOK_STORY
        BuzzShareAction.TWITTER -> SharePlatform.TWITTER
        BuzzShareAction.WHATSAPP_CONTACT -> SharePlatform.WHATSAPP_CONTACT
        BuzzShareAction.XENDER -> SharePlatform.XENDER
        BuzzShareAction.LINE -> SharePlatform.LINE
        BuzzShareAction.KAKAO_TALK -> SharePlatform.KAKAO_TALK
        BuzzShareAction.KAKAO_STORY -> SharePlatform.KAKAO_STORY
        BuzzShareAction.MESSAGE -> SharePlatform.MESSAGE
        BuzzShareAction.EMAIL -> SharePlatform.EMAIL
        BuzzShareAction.FB_MESSAGER -> SharePlatform.FB_MESSAGER
    }
}
