package com.ss.android.application.social.share

import com.ss.android.application.article.share.core.ShareActionService

/**
 * The app's share action service. Holds only what the registry needs now.
 */
class ShareActionServiceImpl : ShareActionService
