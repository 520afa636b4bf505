/*
 * Sets up the SDK at startup. The default listener's init builds client metadata, a settings
 * store, a network client and a handler that shares that store. It then replaces itself with a
 * ThanosApiImpl, which becomes both listener and callback. Self-logging is set up first, and the
 * staging host override is applied before the impl is built. The impl logs in before it is
 * published, and the handler is then posted message 1000 with the cache path and the configured
 * log file size limit.
 */
package com.liulishuo.thanossdk.api

import android.content.Context
import com.liulishuo.thanossdk.AppContext
import com.liulishuo.thanossdk.NamedKey
import com.liulishuo.thanossdk.SettingsStore
import com.liulishuo.thanossdk.ThanosConfig
import com.liulishuo.thanossdk.ThanosHandler
import com.liulishuo.thanossdk.network.ThanosNetworkClient
import com.liulishuo.thanossdk.utils.DeviceInfo
import com.liulishuo.thanossdk.utils.StorageHelper
import com.liulishuo.thanossdk.utils.ThanosSelfLog
import okhttp3.OkHttpClient
import thanos.ClientMeta
import thanos.OSType

object ThanosApi2 {
/**
 * Until init runs, this placeholder only knows how to initialise. Afterwards it holds the impl, so
 * a later init call goes to ThanosApiImpl's init rather than this one.
 */
@JvmStatic
var listener: ThanosApi = object : ThanosApi {

    override fun init(
        context: Context,
        appId: String,
        deviceId: String,
        appSecret: String,
        userLogin: Long?,
        okHttpBuilder: OkHttpClient.Builder,
        isStaging: Boolean,
        enableTracking: Boolean,
        enableReporting: Boolean,
        enableCrashReport: Boolean,
        enableWebViewReport: Boolean,
        enableNetworkReport: Boolean
    ) {
        ThanosSelfLog.init(isStaging)

        // A null login becomes an empty id and user_logged is false; 42L gives "42" and true.
        val userLoginId = userLoginOf(userLogin)
        val clientMeta = ClientMeta.Builder()
            .user_login(userLoginId)
            .app_id(appId)
            .app_version(DeviceInfo.getAppVersionName(context))
            .device_id(deviceId)
            .os_type(OSType.ANDROID)
            .device_model(DeviceInfo.getDeviceName())
            .os_version(DeviceInfo.getOsVersion())
            .user_logged(userLogin != null)

        val settingsStore = SettingsStore.create(context)

        val networkClient = ThanosNetworkClient(
            appId = appId,
            config = settingsStore,
            appSecret = appSecret,
            okHttpBuilder = okHttpBuilder
        )
        val handler = ThanosHandler(
            config = settingsStore,
            network = networkClient
        )

        // AppContext gets only the application context, so a passed Activity is not held there.
        val applicationContext = context.applicationContext
        AppContext.initialize(applicationContext)

        if (isStaging) {
            ThanosSelfLog.logVerbose("ThanosApi") { "isStaging$isStaging" }

            setupHostForDebug()
        }

        val apiImpl = ThanosApiImpl(
            settingsStore,
            handler,
            clientMeta,
            networkClient,
            enableTracking,
            enableReporting,
            enableCrashReport,
            enableWebViewReport,
            enableNetworkReport
        )

        // Login runs on the impl before it is exposed through listener and callback.
        apiImpl.login(context, userLogin)
        listener = apiImpl

        callback = apiImpl

        val cachePath = StorageHelper.getCachePath(context)

        handler.postMessage(
            1000,
            Pair(
                cachePath,
                ThanosConfig.read(settingsStore, ThanosConfig.logFileMaxSize)
            )
        )
    }
}

/**
 * Stays null until init has finished, so callers must handle the null case.
 */
@JvmStatic
var callback: MetricsUploader? = null

}

fun userLoginOf(userLogin: Long?): String = userLogin.format()

val noOp: Unit
    get() = Unit

private fun setupHostForDebug() {
    // Swaps in a host setting whose fallback is the dev URL and whose writer stores it as a plain
    // string.
    ThanosConfig.host = (
        ThanosConfig.createSetting(
            NamedKey("host", "https://dev-api.example"),
            // a blank stored value counts as unset
            reader = { store, key, defaultValue -> store.getString(key, defaultValue)?.ifBlank { null } },
            writer = { editor, key, value -> editor.putString(key, value) }
        )
    )
}

/**
 * Converts to a decimal string and logs it verbosely; null yields "" without logging.
 */
private fun Long?.format(): String {
    return if (this != null) {
        ThanosSelfLog.logVerbose("ThanosApi") { "user_login = $this" }

        toString()
    } else {
        ""
    }
}
