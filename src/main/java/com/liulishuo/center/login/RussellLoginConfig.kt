/*
 * Provides the Russell library's AuthConfig as a singleton. The base URL, pool id and WeChat app
 * id come from LMConfig, and the app id kind is fixed. The prelude chains phone auth with the
 * plugin login action and the NavigationActivity login screen. The network client sends requests
 * through OkHttp with Gson and an RSA encoder loaded from assets.
 */
package com.liulishuo.center.login

import android.app.Activity
import android.content.Context
import com.google.gson.GsonBuilder
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.common.AgreementType
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.net.config.LMConfig
import com.liulishuo.russell.AppIdKind
import com.liulishuo.russell.AuthClient
import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.PreludeConfig
import com.liulishuo.russell.api.predef.PredefProvider
import com.liulishuo.russell.crypto.withGson
import com.liulishuo.russell.crypto.encrypted
import com.liulishuo.russell.keys.RsaKeyKind
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.okhttp3.OkHttpNetwork
import com.liulishuo.russell.ui.phone_auth.ali.AliPhoneAuth
import com.liulishuo.russell.ui.real_name.Login
import com.liulishuo.russell.ui.real_name.NavigationActivity
import com.liulishuo.russell.ui.real_name.withLoginAction
import com.liulishuo.russell.ui.real_name.withLoginLauncher
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.ContextHolder
import io.reactivex.Single
import kotlin.LazyThreadSafetyMode

object RussellLoginConfig : AuthConfig {

    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: RussellLoginConfig get() = this

    override val appIdKind: AppIdKind
        get() = AppIdKind.VIRA

    override val baseURL: String
        get() = getUrl()

    override val poolId: String
        get() = LMConfig.Russell.getPoolId()

    /**
     * When DeviceUtils returns no id, "0" is used instead.
     */
    override val Context.deviceId: String
        get() = DeviceUtils.getDeviceId(this) ?: "0"

    /**
     * Wraps the library's default prelude in three layers: Ali phone auth first, then a login
     * action that opens the plugin's login screen on the receiver cast to Activity, then a
     * launcher that opens NavigationActivity with the user service and privacy agreement intents.
     */
    override var prelude: PreludeConfig = withLoginLauncher(
        withLoginAction(
            AliPhoneAuth.wrap(super.prelude)
        ) {
            PluginRegistry2.getLoginPlugin().launchLogin(this as Activity)
        }
    ) { _ ->
        val debug = AppInfo.isDebuggable() || AppInfo.isPreview()
        Single.just(
            NavigationActivity.Launcher.launch(
                this,
                Login(
                    PluginRegistry2.getAppPlugin().createAgreementIntent(this, AgreementType.USER_SERVICE),
                    PluginRegistry2.getAppPlugin().createAgreementIntent(this, AgreementType.USER_PRIVACY),
                    true,
                    autoCheckAgreements = false,
                    debug = debug,
                    fromPhonePrelude = false
                )
            )
        )
    }

    fun getUrl(): String = LMConfig.Russell.getUrl()

    /**
     * Kotlin runs initialisers in declaration order, so this block runs after prelude is assigned.
     * The constants are fetched, edited and written back, so the WeChat app id and fixed scope and
     * state take effect for later logins.
     */
    init {
        AuthClient.setDebug(AppInfo.isDebuggable())
        val constants = PredefProvider.getConstants()
        val wechat = constants.wechat
        wechat.appId = LMConfig.AppIdConfig.getAppId()
        wechat.scope = "snsapi_userinfo"
        wechat.state = "lls_engzo_wechat_login"
        PredefProvider.setConstants(constants)
    }

    /**
     * Built on first access with no locking. Production builds load the key for prodAppId and all
     * other builds the key for devAppId. The Gson instance disables HTML escaping, so characters
     * such as < and & are serialised as they are.
     */
    override val network: NetworkClient by lazy(LazyThreadSafetyMode.NONE) {
        val okhttpTransport = OkHttpNetwork
        val defaultClient = ApiClientFactory.createDefault().clientFor(false)
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val keys = encrypted(RsaKeyKind)
        val encoder = keys.fromAsset(
            ContextHolder.getContext(),
            if (LMAppConfig.isProduction()) {
                keys.prodAppId
            } else {
                keys.devAppId
            }
        )
        okhttpTransport.withGson(client = defaultClient, gson = gson, encoder = encoder)
    }
}
