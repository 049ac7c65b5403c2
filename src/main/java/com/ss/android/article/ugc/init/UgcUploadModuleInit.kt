package com.ss.android.article.ugc.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter

/**
 * The upload of user posts. The upload service is not part of the build yet, so there is nothing to
 * set up for it now.
 */
class UgcUploadModuleInit : IModuleInitAdapter {
    override val name: String get() = "ugc_upload"

    override fun init() {
    }
}
