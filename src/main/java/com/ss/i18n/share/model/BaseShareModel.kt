package com.ss.i18n.share.model

import android.net.Uri

abstract class BaseShareModel: IShareModel {

    override val apkUri : Uri ?= null

    /**
     * Each instance gets its own empty mutable map for event fields.
     */
    override val eventMap : MutableMap<String, Any> = mutableMapOf()

}
