/*
 * Decides whether a Flutter container should fall back to an H5 page, based on a JSON config read
 * from shared preferences under sp.flutter.webCoverConfig. globalCheckFallback checks a global
 * switch and an Android release blocklist. tryFallbackSplitMode and createFallbackWebView both
 * scan the bizs array through matchesBiz: the first launches a remote channelPath, the second
 * builds a local WebView. Parse and missing-key errors are caught and logged, so callers get false
 * or null instead of an exception.
 */
package com.liulishuo.vira.flutter.center.utils

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Base64
import android.util.Log
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.vira.flutter.center.Resources2
import com.tencent.smtt.sdk.WebView
import java.net.URLEncoder
import org.json.JSONObject

/**
 * 根据容器名称，判定是否降级到h5
 */
class FlutterFallbackManager {

  companion object FallbackChecker {

    //全局开关关闭或系统版本在黑名单中时返回true
    fun globalCheckFallback(
      containerName: String
    ): Boolean {

      try {

        val config =
          SharedPrefs.getInstance().getString(
            "sp.flutter.webCoverConfig",
            "{}"
          )

        val configObj = JSONObject(config)
        // With the default "{}" this key is missing, so getBoolean throws and the catch below
        // makes the method return false, not true.
        if (!configObj.getBoolean("globalEnable")) {
          disableFallback(containerName)
          return true
        }

        val versionBlack = configObj.getString("deviceBlackListAndroid")
        // Each comma entry must equal the release string exactly, with no trimming, and the return
        // inside forEach exits the whole method.
        versionBlack.split(",").forEach { item ->
          if (item == Build.VERSION.RELEASE) {
            FallbackChecker.disableFallback(containerName)
            return true
          }
        }

        return false
      } catch (e: Exception) {
        e.printStackTrace()
        Log.e("FlutterFallbackManager", "globalCheckFallback e = $e")
      }
      return false
    }

    /**
     * 尝试加载webview
     */
    fun tryFallbackSplitMode(
      context: Context,
      containerName: String,
      urlParams: Map<String, Any?>
    ): Boolean {

      var match: Boolean = false

      try {

        val bizConfig = loadWebCoverConfig()

        // A config without a bizs array throws here, and the method returns false.
        val bizs = bizConfig.getJSONArray("bizs")

        (0 until bizs.length()).forEach {

          val biz = bizs.getJSONObject(it)

          // Each matching entry is handled in turn, so more than one page can be launched.
          if (matchesBiz(context, biz, containerName)) {
            if (!biz.getBoolean("enable")) {
              FallbackChecker.disableFallback(containerName)
            } else {
              if (biz.getString("type") != "h5") {
                // Acts as continue: this entry is skipped and does not set match.
                return@forEach
              } else {
                if (biz.getString("channelPath").isNullOrEmpty()) {
                  return@forEach
                }
                // Example: {"a":1} becomes "eyJhIjoxfQ==" plus the newline Base64.DEFAULT appends;
                // URLEncoder then escapes only the params value.
                val params = JsonUtils.toString(urlParams)
                val byte = params.toByteArray()
                val decode = Base64.encodeToString(byte, Base64.DEFAULT)
                Log.e("FlutterFallbackManager", "tryFallbackSplitMode decode = $decode")
                val finalUrl =
                  "${biz.getString("channelPath")}?params=${URLEncoder.encode(decode, "UTF-8")}"
                Log.e("FlutterFallbackManager", "tryFallbackSplitMode finalUrl = $finalUrl")
                PluginRegistry2.getWebPlugin()
                  .launch(context, finalUrl)
              }
            }
            // This is set for disabled matches as well as launched ones, so true can mean that
            // only a toast was shown.
            match = true
          }
        }

      } catch (e: Exception) {
        e.printStackTrace()
        Log.e("FlutterFallbackManager", "singleFallbackCheck e= $e")
      }
      return match

    }

    /**
     * 创建降级用的WebView
     */
    fun createFallbackWebView(context: Context, containerName: String): WebView? {
      var fallbackWebView: WebView? = null
      try {

        val webPlugin = PluginRegistry2.getWebPlugin()
        if (!webPlugin.isEnabled()) {
          return null
        }

        val bizConfig = loadWebCoverConfig()

        val bizs = bizConfig.getJSONArray("bizs")

        // A later matching entry overwrites an earlier view, so the last match wins.
        for (biz in 0 until bizs.length()) {

          val bizObj = bizs.getJSONObject(biz)

          if (matchesBiz(context, bizObj, containerName)) {
            if (bizObj.getString("type") != "h5") {
              continue
            }
            // This is the opposite of tryFallbackSplitMode: a view is built only when channelPath
            // is null or empty.
            if (bizObj.getString("channelPath")?.isEmpty() != false) {

              val nativeWebView = WebView(context)

              val backgroundArgb = bizObj.getString("webBJ")
              val sp = backgroundArgb.split(".")
              nativeWebView.setBackgroundColor(
                Color.argb(
                  sp[0].toInt(),
                  sp[1].toInt(),
                  sp[2].toInt(),
                  sp[3].toInt()
                )
              )
              val webSettings = nativeWebView.settings
              webSettings?.javaScriptEnabled = true
              // 在原生webview里加载兜底h5
              nativeWebView.loadUrl(bizObj.optString("localUrlAndroid", ""))

              fallbackWebView = nativeWebView

            }
          }
        }

      } catch (e: Exception) {
        e.printStackTrace()
        Log.e("FlutterFallbackManager", "singleFallbackCheck e= $e")
      }
      return fallbackWebView

    }

    /**
     * Filters by platform, then exact container name, then the current user against
     * flutterUserWhiteList, then app version; any missing key throws to the caller's catch.
     */
    private fun matchesBiz(
      context: Context,
      bizConfig: JSONObject,
      containerName: String
    ): Boolean {

      val platform = bizConfig.getString("platform")
      if (platform != "all" && platform != "android") {
        return false
      }

      val match = bizConfig.getString("containerName") == containerName

      if (match) {
        val flutterUserWhiteList = bizConfig.getString("flutterUserWhiteList")
        // A user found in this list never matches, so no fallback applies to them.
        flutterUserWhiteList.split(",").forEach {
          if (it == "${UserHelper.login}") {
            return false
          }
        }
      }

      return if (match) {
        val version = bizConfig.getString("appVersions")
        // 未填写版本号时强制匹配
        if (version.isEmpty()) {
          return true
        }

        // Matches when any comma entry equals the app version name exactly; for example "1.2,1.3"
        // matches 1.3 but not 1.3.0.
        version.split(",").any {
          it == DeviceUtils.getAppVersionName(context)
        }
      } else {
        false
      }
    }

    /**
     * Returns the parsed config, or an empty object when the stored text is not valid JSON.
     */
    private fun loadWebCoverConfig(): JSONObject {
      val bizConfigJson: String?

      try {
        bizConfigJson = SharedPrefs
          .getInstance()
          .getString("sp.flutter.webCoverConfig", "{}")
        return JSONObject(bizConfigJson)
      } catch (e: Exception) {
      }

      return JSONObject()
    }

    /**
     * Tracks flutter.rollback.disable with the container name and shows a toast using the held
     * context.
     */
    private fun disableFallback(containerName: String) {
      val properties = HashMap<String, String>()
      properties["containerName"] = containerName
      AnalyticsTracker.trackEvent(
        "flutter.rollback.disable",
        properties
      )
      ToastHelper.showTextRes(
        ContextHolder.getContext(),
        Resources2.string.flutter_rollback_tips
      )
    }
  }
}
