package com.ss.i18n.share.model

import android.net.Uri

abstract class BaseShareModel: IShareModel {

    /** The text shared along with the uris. */
    abstract val title: String

    /** The files shared. */
    abstract val uris: ArrayList<Uri>

    override val apkUri : Uri ?= null

    /**
     * Each instance gets its own empty mutable map for event fields.
     */
    override val eventMap : MutableMap<String, Any> = mutableMapOf()

}
