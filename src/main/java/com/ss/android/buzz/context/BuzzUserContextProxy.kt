/*
 * Sends the user lifecycle callbacks (init, login, logout, background, foreground) to every
 * IUserContext from ComponentRegistry, each run on the ThreadPool dispatcher. register wires up
 * the sources. An idle handler and a 10-second delayed post both trigger init, the account
 * listener turns login results into login or logout, and PageManager forwards app visibility. Init
 * runs once, behind an atomic flag. Each context joins the shared list only after its own init
 * finishes. Every other callback iterates a locked snapshot, so a context not yet added misses
 * callbacks sent in the meantime.
 */
package com.ss.android.buzz.context

import android.os.Handler
import android.os.Looper
import com.bytedance.i18n.registry.ComponentRegistry
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.social.account.business.model.LoginResult
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.framework.page.PageManager
import com.ss.android.network.threadpool.ThreadPool
import com.ss.android.utils.context.IUserContext
import com.ss.android.utils.context.IUserContext.Priority
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

object BuzzUserContextProxy : IUserContext {
    private fun logEvent(message: String) {
    }

    private var loginUserId: Long = 0L
    /**
     * A value of 1 means init has not started; compareAndSet to 0 lets exactly one caller load the
     * contexts.
     */
    private val initialized = AtomicInteger(1)

    private val userContexts = ArrayList<IUserContext>()

    /**
     * The copy is taken under the lock so that coroutine iteration never races with adds from the
     * init coroutine.
     */
    private fun contextsSnapshot(): List<IUserContext> = synchronized(userContexts) { userContexts.toList() }

    fun register() {
        // Returning false removes the idle handler after one run. The delayed post covers a queue
        // that stays busy, and whichever runs second is a no-op through the flag.
        Looper.myQueue().addIdleHandler {
            onInitAsync()
            false
        }
        Handler(Looper.getMainLooper()).postDelayed({
            onInitAsync()
        }, 10_000)
        SpipeData.getInstance().addAccountListener(object : AccountRefreshListener {
            override fun onLoginResult(
                isSuc: Boolean,
                networkResultCode: Int,
                loginResult: LoginResult?
            ) {
                if (isSuc) {
                    when (networkResultCode) {
                        // a successful result with this code is handled as a logout
                        -6566 -> onLogoutAsync()
                        else -> {
                            loginResult?.apply {
                                userId?.let {
                                    // For example, with the stored id at 0, a result of 42 logs in
                                    // 42. A stored 42 with result 42 does nothing. A stored 42
                                    // with result 7 logs out, then logs in 7.
                                    if (loginUserId <= 0) {
                                        onLoginAsync(it)
                                    } else if (loginUserId != it) {
                                        onLogoutAsync()
                                        onLoginAsync(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

        PageManager.getInstance().addListener(object : PageManager.PageListener {
            override fun onEnterBackground(leavePage: String) {
                this@BuzzUserContextProxy.onEnterBackground(leavePage)
            }

            override fun onEnterForeground(enterPage: String) {
                this@BuzzUserContextProxy.onEnterForeground(enterPage)
            }
        })
    }

    override fun onInitAsync() {
        if (initialized.compareAndSet(1, 0)) {
            logEvent("init")
            CoroutineScope(ThreadPool.dispatcher()).launch {
                loadUserContexts().forEach {
                    logEvent("init ${it::class.java.simpleName}")
                    it.onInitAsync()
                    // A context is added only after its own init returns, which preserves priority
                    // order in the list.
                    synchronized(userContexts) { userContexts.add(it) }
                }
            }
        }
    }

    override fun getPriority() = Priority.PROXY

    // registered contexts, highest priority first
    private fun loadUserContexts() = ComponentRegistry.instanceIterator(IUserContext::class.java).asSequence()
        .toList().sortedByDescending { it.getPriority().value }

    override fun onLoginAsync(userId: Long) {
        logEvent("login")
        loginUserId = userId
        // A login that arrives first still starts init, but the snapshot may still be empty, so
        // those contexts never see this login.
        onInitAsync()
        CoroutineScope(ThreadPool.dispatcher()).launch {
            contextsSnapshot().forEach {
                logEvent("login ${it::class.java.simpleName}")
                it.onLoginAsync(userId)
            }
        }
    }

    override fun onLogoutAsync() {
        logEvent("logout")
        // Resetting to 0 makes the next successful login result count as a first login. Unlike the
        // other callbacks, logout does not trigger init.
        loginUserId = 0L
        CoroutineScope(ThreadPool.dispatcher()).launch {
            contextsSnapshot().forEach {
                logEvent("logout ${it::class.java.simpleName}")
                it.onLogoutAsync()
            }
        }
    }

    override fun onEnterBackground(leavePage: String) {
        logEvent("enterBackground $leavePage")
        // After the first call this is a no-op; it only ensures that a visibility change can start
        // init.
        onInitAsync()
        CoroutineScope(ThreadPool.dispatcher()).launch {
            contextsSnapshot().forEach {
                logEvent("enterBackground ${it::class.java.simpleName}")
                it.onEnterBackground(leavePage)
            }
        }
    }

    override fun onEnterForeground(enterPage: String) {
        logEvent("enterForeground $enterPage")
        onInitAsync()
        CoroutineScope(ThreadPool.dispatcher()).launch {
            contextsSnapshot().forEach {
                logEvent("enterForeground ${it::class.java.simpleName}")
                it.onEnterForeground(enterPage)
            }
        }
    }
}
