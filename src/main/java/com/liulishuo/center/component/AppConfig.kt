/*
 * Holds the Application and exposes app configuration as getter properties that read LMConfig,
 * LMAppConfig, AppInfo and DeviceUtils on each access. init must run first, because channel and
 * deviceId read the lateinit application that only init sets. init sets the context holder, then
 * LMConfig, then storage paths, in that order.
 */
package com.liulishuo.center.component

import android.app.Application
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.storage.StoragePaths

object AppConfig {
  /**
   * It can be read anywhere but only assigned through init. Reading it before init throws
   * UninitializedPropertyAccessException.
   */
  lateinit var application: Application
    private set

  fun init(application: Application) {
    this.application = application
    ContextHolder.setContext(application)

    LMConfig.init(application)
    StoragePaths.init()
  }

  val isReleaseBuild get() = AppInfo.isReleaseBuild()

  val umsUrl get() = LMConfig.DataConfigUrls.getDataConfigUrl()
  val umsPassword get() = LMAppConfig.LingoKeys.getUmsPassword()
  val appId get() = AppInfo.getAppId()
  val appSecret get() = "YOUR_APP_SECRET"
  val thanosAppId get() = AppInfo.getAppId()
  val thanosAppSecret get() = LMAppConfig.LingoKeys.getThanosAppSecret()
  val channel get() = AppInfo.getChannel(application)
  val versionCode get() = 400

  val isGrayEnabled get() = false

  val deviceId get() = DeviceUtils.getDeviceId(application)

  /**
   * Host, port and scheme come from the data-config URL, path and version getters, in that order.
   */
  val netConfigHost get() = LMConfig.DataConfigUrls.getDataConfigUrl()
  val netConfigPort get() = LMConfig.DataConfigUrls.getDataConfigPath()
  val netConfigScheme get() = LMConfig.DataConfigUrls.getDataConfigVersion()

  fun initLmConfig(){
    // This resets LMConfig only and leaves application and storage paths as they are.
    LMConfig.resetConfig()
  }
}
