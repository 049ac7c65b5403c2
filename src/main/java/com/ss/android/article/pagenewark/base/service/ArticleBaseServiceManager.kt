package com.ss.android.article.pagenewark.base.service

import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.application.social.account.AccountService

/** The base services that article pages reach, as the registry lists them. */
class ArticleBaseServiceManager private constructor() {

    /** The account service, or null when none is registered. */
    fun getAccountService(): AccountService? = ComponentRegistry.getOrNull(AccountService::class.java)

    companion object {
        private val INSTANCE = ArticleBaseServiceManager()

        @JvmStatic
        fun getInstance(): ArticleBaseServiceManager = INSTANCE
    }
}
