/*
 * Runs the startup screen: it asks for agreement to the user terms until accepted, then may show a
 * splash ad, and finally hands off to login, home or an intro stage chosen by the view model.
 * Control goes checkPrivacy, then requestBasicPermissions, then launchNext, which leads either to
 * showSplashAd with a countdown or straight to gotoPage. The view model flags splashShown and
 * guideShown are shared state. When both are set, onRestart routes on and the countdown no longer
 * routes a second time. EasyPermissions callbacks set the device id and web plugin on grant, or
 * offer a settings dialog on denial.
 */
package com.liulishuo.vira.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.helper.SchemeDispatcher
import com.liulishuo.center.helper.UmsHelper
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.util.PermissionUtil
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.addToBag
import com.liulishuo.ums.UmsAgent
import com.liulishuo.vira.AppInitializer
import com.liulishuo.vira.R
import com.liulishuo.vira.model.AdInfo
import com.liulishuo.vira.utils.StartupTracker
import com.liulishuo.vira.viewmodel.SplashVM
import kotlinx.android.synthetic.main.activity_main.splash_img
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

@Route(path = "/app/splash")
class SplashActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
  companion object {
    /**
     * FLAG_ACTIVITY_SINGLE_TOP is always added. FLAG_ACTIVITY_CLEAR_TOP is added only when
     * checkVersion is true, so activities above an existing instance are removed.
     */
    fun launch(activity: Activity, checkVersion: Boolean) {
      val intent = Intent(activity, SplashActivity::class.java)
      if (checkVersion) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      activity.startActivity(intent)
    }

    /**
     * Defaults to true when the key was never written, and true means the agreement dialog must
     * still be shown.
     */
    fun isPrivacyAccepted(): Boolean {
      return SharedPrefs.getInstance().getBoolean(
          "sp.vira.login.privacy_changed.11.3", true)
    }
  }

  private val viewModel by lazy {
    ViewModelProviders.of(this).get(SplashVM::class.java)
  }

  /**
   * The theme is set before super.onCreate so that views are built with AppTheme.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    viewModel.advanceApproveAuthInfo()
    setTheme(R.style.AppTheme)
    super.onCreate(savedInstanceState)
  }

  /**
   * Configures the untitled fullscreen window as a side effect before returning the layout.
   */
  override fun getLayoutId(): Int {
    configureWindow()
    return R.layout.activity_main
  }

  override fun initView() {
    initUmsContext("login", "splash_screen")
    checkPrivacy()
  }

  private fun checkPrivacy() {
    if (isPrivacyAccepted()) {
      PluginRegistry2.getAppPlugin().showConfirmDialog(
          this, R.string.login_user_agreement_hint,
          R.string.login_user_agreement_desc,
          R.string.login_user_agreement_positive, {
        it.dismiss()
        // Writing false means later launches skip the dialog and go straight to
        // requestBasicPermissions.
        SharedPrefs.getInstance().putBoolean(
            "sp.vira.login.privacy_changed.11.3", false)
        AppInitializer.startInitialization()
        requestBasicPermissions()
      }, {
        it.dismiss()
        // Declining the agreement ends the process with status -1.
        System.exit(-1)
      }
      )
    } else {
      requestBasicPermissions()
    }
  }

  /**
   * The annotation lets EasyPermissions call this again once request code 1 is granted. The body
   * requests nothing and only continues.
   */
  @AfterPermissionGranted(1)
  private fun requestBasicPermissions() {
    launchNext()
  }

  private fun launchNext() {
    UmsHelper.uploadDeviceInfo()
    // 上报通知栏开启状态
    val enable = PluginRegistry2.getMinePlugin().isWithdrawEnabled(this)
    // Enabled maps to "0" and disabled to "1".
    doUmsAction("notification_permission_state", UmsKeyValue("state", if (enable) "0" else "1"))
    // The ad is skipped when the activity was started with key_logout_enter set to true, or when
    // the view model reports invalid data.
    if (!intent.getBooleanExtra("key_logout_enter", false) && viewModel.isValid()) {
      showSplashAd()
    } else {
      gotoPage()
    }
  }

  /**
   * The observer is attached before loadSplashData so that the result is not missed, and each
   * emission also prefetches ads. A null item or null bitmap is tracked as 0 seconds shown and
   * routes on at once.
   */
  private fun showSplashAd() {
    viewModel.getSplashData()
        .observe(
            this@SplashActivity,
            Observer<AdInfo?> { adData ->
              viewModel.prefetchAds()
              if (adData?.bitmap == null) {
                StartupTracker.onSplashAdShown(0)
                gotoPage()
              } else {
                showSplashImage(adData.bitmap!!)
                // showTime counts in seconds, so 3 makes the timer fire after 3 s.
                startCountdown(adData.showTime.toLong())
              }
            }
        )
    viewModel.loadSplashData()
  }

  /**
   * Both flags are set after an ad click has left and returned. authApproved is set by the
   * settings dialog, so the flow is retried.
   */
  override fun onRestart() {
    super.onRestart()
    when {
      isReadyToProceed() -> gotoPage()
      viewModel.authApproved -> launchNext()
    }
  }

  /**
   * splashShown becomes true only when an ad uri exists. A tap then dispatches the scheme with
   * this activity and logs the url.
   */
  private fun setupAdClick() {
    viewModel.getSplashUri()?.let { url ->
      viewModel.splashShown = true
      splash_img
          .setOnClickListener {
            SchemeDispatcher.dispatch(url)?.invoke(this)
            doUmsAction("click_ad", UmsKeyValue("target_url", url))
          }
    }
  }

  override fun onStop() {
    super.onStop()
    // Set on every stop, including when an ad click leaves the screen.
    viewModel.guideShown = true
  }

  private fun startCountdown(showTime: Long) {
    // Success and error both route on, so a failed timer still leaves the screen. The subscription
    // is kept in the SPLASH_VM bag.
    Observable.timer(showTime, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          if (!isReadyToProceed()) {
            StartupTracker.onSplashAdShown(showTime)
            gotoPage()
          }
        }, {
          if (!isReadyToProceed()) {
            StartupTracker.onSplashAdShown(showTime)
            gotoPage()
          }
        })
        .addToBag("SPLASH_VM")
  }

  private fun isReadyToProceed(): Boolean {
    return viewModel.splashShown && viewModel.guideShown
  }

  private fun showSplashImage(adData: Bitmap?) {
    splash_img.setImageBitmap(adData)
    setupAdClick()
    AnalyticsTracker.trackEventWithLabel("splash_ad", "ad")
  }

  /**
   * If needGuide is false, login opens. If guideState is null, home opens. Otherwise the intro
   * stage is shown, and nothing is shown when the plugin is null.
   */
  private fun gotoPage() {
    viewModel.gotoPageByNeedGuide { guideState, introStagePlugin, needGuide ->
      if (!needGuide) {
        PluginRegistry2.getLoginPlugin().launchLogin(this)
      } else if (guideState == null) {
        StartupTracker.markNotNeedGuide()
        PluginRegistry2.getAppPlugin().launchHomeActivity(this)
      } else {
        introStagePlugin?.showIntroStage(this, guideState)
      }
      // The splash finishes in every branch.
      finish()
    }
  }

  private fun configureWindow() {
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
      grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
  }

  override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    Logger.logVerbose(this, "permission[%s] granted", perms)
    // The device id is read only after the grant.
    val deviceId = DeviceUtils.getDeviceId(this)
    UmsAgent.getInstance().setDeviceId(deviceId)
    PluginRegistry2.getWebPlugin().initX5()
  }

  override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    Logger.logVerbose(this, "permission[%s] denied", perms)
    // When showSettingsDialog returns false, the flow continues at once. Otherwise the first
    // listener sets authApproved for onRestart, and the second continues now.
    if (!PermissionUtil.showSettingsDialog(this, R.style.ViraDefaultAlertDialogTheme,
        R.string.again_request_write_permission_tips,
        R.string.modify_setting,
        R.string.cancel, perms,
        DialogInterface.OnClickListener { _, _ -> viewModel.authApproved = true },
        DialogInterface.OnClickListener { _, _ -> launchNext() })) {
      launchNext()
    }
  }
}
