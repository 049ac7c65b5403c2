/*
 * Builds the sign-in platform buttons into layouts the host view supplies, and turns a tap on one
 * of them into a platform login plus analytics events. The constructor registers the presenter as
 * an account and social listener on SpipeData, reads the platform order from settings and reads
 * the login origin from the event helper. Major platforms become inflated, labelled items and
 * trigger an impression event. Minor platforms become bare icons, or the view is told to hide them
 * when none are configured. A tap reads the platform key from the view's tag and starts the login
 * through LoginManager, and onLoginResult then closes the view.
 */
package com.ss.android.application.social

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.ss.android.application.app.core.AppSettings.PlatformOrderConfig
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.settings.AccountSettingsManager
import com.ss.android.application.social.account.LoginManager
import com.ss.android.application.social.account.business.model.LoginResult
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.application.social.utils.PlatformViewStyler
import com.ss.android.article.master.R
import com.ss.android.framework.locale.LocaleUtils
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.login.ImpressionEvent
import com.ss.android.framework.statistic.event.login.LoginClickEvent
import com.ss.android.framework.statistic.params.EventParamHelper
import com.ss.android.framework.statistic.params.StatisticUtils
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.kit.string.StringUtils
import org.json.JSONObject

class LoginPlatformsPresenter(
    private val context: Context?,
    private val eventParamHelper: EventParamHelper,
    val signInView: SignInView
) : AccountRefreshListener, AccountStateListener {

    /**
     * Read once from the "login_from" key, then reused in click events, impressions and login
     * extras, and written back to the helper before each login.
     */
    private val loginFrom: String?
    private val platformOrder: PlatformOrderConfig
    /**
     * One listener is shared by every major and minor view and depends on each view's tag holding
     * its platform key.
     */
    private val platformClickListener: View.OnClickListener
    private val platformStyler: PlatformViewStyler

    init {
        // These registrations are what route onLoginResult callbacks to this presenter.
        SpipeData.getInstance().addAccountListener(this)
        SpipeData.getInstance().addSocialListener(this)
        LocaleUtils.updateLocale(context)
        this.loginFrom = eventParamHelper.getString("login_from")
        // Both the major and the minor platform lists come from this single value.
        platformOrder = AccountSettingsManager.getInstance().loginPlatformOrder.getValue()

        this.platformClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both add methods set the tag to the platform string, so this yields a key such
                // as "google".
                val platformType = v.tag.toString()
                // Login is attempted before tracking, and the false result also covers the case
                // where login is disabled.
                val loginStarted = attemptPlatformLogin(platformType, true)
                trackLoginStart(platformType)
                sendLoginEvent(platformType)
                // The view stays open while a platform login is running
                if (!loginStarted) {
                    signInView.dismiss()
                }
            }
        }

        this.platformStyler = PlatformViewStyler.getInstance()
    }

    private fun trackLoginStart(platform: String) {
        EventReporter.onLoginClick()
    }

    private fun sendLoginEvent(mLoginType: String) {
        val event = LoginClickEvent(eventParamHelper)
        event.mLoginType = mLoginType
        event.mLoginFrom = loginFrom
        event.combineMapV3(StatisticUtils.getParamsMapV3(eventParamHelper, null))
        EventReporter.report(context, event)
    }

    /**
     * Returns true only when the view allows login and the key is in the fixed list; any other
     * key, even one present in the settings order, starts nothing and returns false.
     */
    private fun attemptPlatformLogin(platform: String, allowSubscription: Boolean): Boolean {
        if (!signInView.isLoginEnabled) {
            return false
        }
        when (platform) {
            "facebook",
            "google",
            "line",
            "kakaotalk",
            "twitter",
            "email",
            "phone" -> {
                loginWithPlatform(platform, allowSubscription)
                return true
            }
            else -> return false
        }
    }

    /**
     * The bundle carries the platform name, the subscription flag as 1 or 0, the JSON extras and
     * all helper params for LoginManager.
     */
    protected fun loginWithPlatform(platformName: String, allowSubscription: Boolean) {
        val bundle = Bundle()
        bundle.putString("platform", platformName)
        bundle.putInt("allow_subscription", (if (allowSubscription) 1 else 0))
        bundle.putString("ext_json", JSONObject(buildLoginExtras()).toString())
        // Written before toBundle so that the copied params include the login origin.
        eventParamHelper.putString("login_from", loginFrom)
        bundle.putAll(eventParamHelper.toBundle(null))
        LoginManager.getInstance().login(context, platformName, bundle)
    }

    /**
     * With loginFrom "comment" this gives {"Login From":"comment","Login
     * Style":"Alert","Newsletter Option Show":0,"Newsletter Option Checked":0}; when
     * StringUtils.isEmpty reports it empty, the "Login From" key is left out.
     */
    private fun buildLoginExtras(): Map<String, Any> {
        val extras = HashMap<String, Any>()
        if (!StringUtils.isEmpty(loginFrom)) {
            if (loginFrom != null) {
                extras.put("Login From", loginFrom)
            }
        }
        extras.put("Login Style", "Alert")
        extras.put("Newsletter Option Show", 0)
        extras.put("Newsletter Option Checked", 0)
        return extras
    }

    /**
     * Success and failure are handled alike; the only check is that the view is still active.
     */
    override fun onLoginResult(success: Boolean, errorCode: Int, result: LoginResult?) {
        if (signInView.isActive) {
            signInView.dismiss()
        }
    }

    /**
     * Appends one inflated item per major platform in configured order, using setFullName instead
     * of setName when showFullName is true, and reports the impression once after the loop.
     */
    fun addMajorPlatformViews(platformLayout: LinearLayout, topMargin: Int, showFullName: Boolean) {
        val platforms = platformOrder.majorLoginPlatform
        // When the list is empty the range is empty, so no items are added but the impression is
        // still reported.
        for (i in 0..platforms.size - 1) {
            val platformItemView = LayoutInflater.from(context)
                .inflate(R.layout.signin_dialog_platform_venus, platformLayout, false) as FrameLayout
            platformStyler.styleItem(platformItemView, platforms[i])
            val icon = platformItemView.findViewById(R.id.login_platform_icon) as SSImageView
            platformStyler.setIcon(icon, platforms[i])
            icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            val textView = platformItemView.findViewById(R.id.login_platform_name) as SSTextView
            if (!showFullName) {
                platformStyler.setName(textView, platforms[i])
            } else {
                platformStyler.setFullName(textView, platforms[i])
            }
            platformStyler.styleName(textView, platforms[i])
            platformItemView.tag = platforms[i]
            platformItemView.setOnClickListener(platformClickListener)
            platformLayout.addView(platformItemView)
            // Inflating with the parent but without attaching gives LinearLayout params, so the
            // cast holds; every item, the first included, gets the same top margin.
            val layoutParams = platformItemView.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = topMargin
            platformItemView.layoutParams = layoutParams
        }
        reportImpression()
    }

    /**
     * An empty minor list hands the hiding to the view; otherwise each icon is an iconSize square
     * with equal side margins.
     */
    fun addMinorPlatformViews(platformLayout: LinearLayout, rightMarginInPx: Int, iconSize: Int) {
        val platforms = platformOrder.minorLoginPlatform
        if (platforms.size == 0) {
            signInView.hideMinorPlatforms()
        } else {
            for (i in 0..platforms.size - 1) {
                // Throws if the presenter was built with a null context and minor platforms are
                // configured.
                val view = SSImageView(context!!)
                view.setOnClickListener(platformClickListener)
                view.scaleType = ImageView.ScaleType.CENTER
                view.tag = platforms[i]
                val lp = LinearLayout.LayoutParams(iconSize, iconSize)
                lp.rightMargin = rightMarginInPx
                // Left margin equals right, so with rightMarginInPx 8 neighbouring icons sit 16 px
                // apart.
                lp.leftMargin = lp.rightMargin
                platformLayout.addView(view, lp)
                platformStyler.setIcon(view, platforms[i])
                platformStyler.styleIcon(view, platforms[i])
            }
        }
    }

    /**
     * The event copies login origin and article identifiers from the helper keys read here.
     */
    private fun reportImpression() {
        val event = ImpressionEvent(eventParamHelper)
        event.mLoginFrom = loginFrom
        event.mGroupId = eventParamHelper.getString("group_id")
        event.mItemId = eventParamHelper.getString("item_id")
        event.mCategoryName = eventParamHelper.getString("category_name")
        event.mArticleClass = eventParamHelper.getString("article_class")
        event.mArticleSubClass = eventParamHelper.getString("article_sub_class")
        EventReporter.report(context, event)
    }
}
