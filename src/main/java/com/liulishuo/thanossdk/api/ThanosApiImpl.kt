/*
 * Turns log, error, network-metrics and WebView calls into Thanos envelopes and posts the encoded
 * bytes to ThanosHandler. Each envelope holds a CommonProperty, a message name and the payload
 * bytes. Nothing is sent while the enabled flag is false, which is its starting value. login keeps
 * the user id in step across processes through an info file and a broadcast. It also fetches
 * remote config into the SettingsStore and sets user fields on clientMetaBuilder.
 * buildCommonProperty rebuilds client_meta from clientMetaBuilder on every message, so user fields
 * set by login or updateUser show up in every later envelope.
 */
package com.liulishuo.thanossdk.api

import android.content.Context
import android.os.Looper
import android.os.Process
import com.liulishuo.thanossdk.SettingsStore
import com.liulishuo.thanossdk.ThanosConfig
import com.liulishuo.thanossdk.ThanosHandler
import com.liulishuo.thanossdk.UserChangedReceiver
import com.liulishuo.thanossdk.upload.ThanosValidator
import com.liulishuo.thanossdk.network.ThanosNetworkClient
import com.liulishuo.thanossdk.utils.ClockUtils
import com.liulishuo.thanossdk.utils.FileUtils
import com.liulishuo.thanossdk.utils.ProcessName
import com.liulishuo.thanossdk.utils.StorageHelper
import com.liulishuo.thanossdk.utils.ThanosSelfLog
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.TimeZone
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okio.ByteString
import thanos.ClientError
import thanos.ClientLog
import thanos.ClientMeta
import thanos.CommonProperty
import thanos.Thanos

private const val TAG = "ThanosApi"

class ThanosApiImpl(val config: SettingsStore,
                    private val handler: ThanosHandler,
                    private val clientMetaBuilder: ClientMeta.Builder,
                    private val network: ThanosNetworkClient,
                    private val logEnabled: Boolean, private val metricsEnabled: Boolean,
                    private val networkMetricsEnabled: Boolean, private val errorEnabled: Boolean,
                    private val webViewEnabled: Boolean) : ThanosApi, MetricsUploader {

  /**
   * One builder is reused for every message. buildCommonProperty locks on it so that concurrent
   * callers do not interleave setter calls.
   */
  private val commonPropertyBuilder: CommonProperty.Builder = CommonProperty.Builder()
  private var listener: ThanosValidator? = null
  /**
   * Starts false, so every upload method returns early until setEnabled(true) is called.
   */
  private var enabled = false

  /**
   * Set only through setForeground, which onAppForeground and onAppBackground call.
   */
  private var foreground = true
  /**
   * True when this process wrote the user id itself. False in a non-main process, which must read
   * the id back from the info file.
   */
  private var userCached = true
  override fun isEnabled() = enabled
  override fun setEnabled(value: Boolean) {
    enabled = value
  }

  override fun isForeground() = foreground

  fun setForeground(value: Boolean) {
    foreground = value
  }

  /**
   * In the main process the passed id is used directly. Elsewhere the id is read from the info
   * file: "42" gives 42L, while an empty file throws NumberFormatException and gives null.
   */
  override fun login(context: Context, userId: Long?) {
    syncUserState(context, userId)
    var finalUserId = userId
    if (!userCached) {
      try {
        val stored = readUserId(context)
        finalUserId = stored?.toLong()
      } catch (e: NumberFormatException) {
        ThanosSelfLog.logError(TAG) { "parse userId failed: ${e.message}" }
        finalUserId = null
      }
    }
    // finalUserId goes to the server as text, or as null when there is no user.
    network.fetchConfig(finalUserId?.toString(), object : Callback {
      override fun onResponse(call: Call?, response: Response?) {
        // On success, body().string() reads the body and closes it, and the JSON is applied to
        // config. A failed response is closed explicitly so its connection is released.
        if (response != null && response.isSuccessful) {
          ThanosSelfLog.logVerbose(TAG) { "fetch config success" }
          ThanosConfig.applyJson(config, response.body()?.string())
        } else {
          response?.close()
        }
      }

      override fun onFailure(call: Call?, e: IOException?) {
        ThanosSelfLog.logVerbose(TAG) { "fetch config failed" }
        // A timeout gets an extra verbose line under a separate tag, on top of the generic failure
        // line.
        if (e is SocketTimeoutException) {
          ThanosSelfLog.logVerbose("InitedApi") { "fetch config timeout" }
        }
      }
    })
    // This mutates clientMetaBuilder itself, so the user fields stay there for every later
    // buildCommonProperty call.
    val clientMeta = clientMetaBuilder.user_login(userLoginOf(finalUserId)).user_logged(finalUserId != null).build()
    commonPropertyBuilder.client_meta(clientMeta)
  }

  /**
   * The main process writes the info file before broadcasting the change. Other processes only
   * register to hear about changes.
   */
  private fun syncUserState(context: Context, userId: Long?) {
    if (ProcessName.isMainProcess(context)) {
      userCached = true
      persistUserId(context, userId)
      UserChangedReceiver.broadcastUserChanged(context)
    } else {
      userCached = false
      UserChangedReceiver.register(context)
    }
  }

  /**
   * A null id removes the stored value. If delete fails, for example because the file does not
   * exist, an empty string is written instead, which readers later parse as null.
   */
  private fun persistUserId(context: Context, userId: Long?) {
    val file = StorageHelper.getInfoFile(context)
    val content = userId?.toString()
    if (content == null) {
      if (!file.delete()) {
        FileUtils.writeString(file, "")
      }
    } else {
      FileUtils.writeString(file, content)
    }
  }

  override fun readUserId(context: Context): String? {
    val file = StorageHelper.getInfoFile(context)
    return FileUtils.readString(file)
  }

  /**
   * Each call gets a fresh UUID and the current time in microseconds. tm_gmtoff converts rawOffset
   * from milliseconds to seconds, so UTC+8 gives 28800000 / 1000 = 28800. rawOffset excludes
   * daylight saving time.
   */
  private fun buildCommonProperty(): CommonProperty = synchronized(commonPropertyBuilder) {
    commonPropertyBuilder
      .client_meta(clientMetaBuilder.build())
      .uuid(UUID.randomUUID().toString())
      .platform(CommonProperty.Platform.CLIENT)
      .log_struct_created_timestamp_usec(ClockUtils.currentTimeMicros())
      .tm_gmtoff(TimeZone.getDefault().rawOffset / 1000)
      .build()
  }

  fun log(level: Int, message: String, tag: String, line: Int, fileName: String, funcName: String,
          tid: Int?, mainThreadId: Int?) {

    // The public wrappers always pass two nulls, so every call through them also prints locally,
    // even when the upload is skipped below.
    if (tid == null && mainThreadId == null) {
      ThanosSelfLog.printLine(level, tag, message)
    }
    // Upload is skipped when the remote config says to ignore code logs, when logging was disabled
    // at construction, or when the SDK is disabled.
    if (ThanosConfig.read(config, ThanosConfig.ignoreCodeLog) || !logEnabled || !isEnabled()) return
    val commonProperty = buildCommonProperty()
    // A validator returning true swallows the message. A null listener makes the comparison false,
    // so the message goes ahead.
    if (listener?.validate(
        commonProperty.client_meta.app_id,
        commonProperty.client_meta.device_id,
        commonProperty.client_meta.app_version,
        commonProperty.client_meta.os_type,
        commonProperty.client_meta.os_version,
        commonProperty.client_meta.device_model,
        commonProperty.client_meta.user_login,
        level, message, commonProperty.tm_gmtoff.toInt(),
        line, tag, fileName, funcName) == true) return

    // A tid given by the caller wins; otherwise the current thread's id is used. Without
    // mainThreadId, main-thread status comes from comparing the current thread with the main
    // looper's thread.
    val validTid = tid?.toLong() ?: Process.myTid().toLong()
    val isMain = if (mainThreadId != null) validTid == mainThreadId.toLong()
    else Thread.currentThread() == Looper.getMainLooper().thread
    ThanosSelfLog.logVerbose(TAG) { "threadId = $validTid isMainThread = $isMain" }
    val item = ClientLog.Builder()
      .log_level(ClientLog.LogLevel.fromValue(level))
      .message_body(message)
      .log_printed_timestamp_usec(ClockUtils.currentTimeMicros())
      .pid(Process.myPid().toLong()).tid(validTid).is_main_thread(isMain)
      .line(line).tag(tag).filename(fileName).func_name(funcName)
      .build()
    // The payload is nested as encoded bytes, and message_name tells the receiver how to decode
    // it.
    val msg = Thanos.Builder()
      .common_property(commonProperty)
      .message_name("ClientLog")
      .message_bytes(ByteString.of(*item.encode()))
      .build()
    // Every envelope built in this class is posted with this same code.
    handler.postMessage(1001, msg.encode())
  }

  /**
   * Follows the same gating and validation pattern as log, but checks errorEnabled and uses the
   * validator overload that takes domain, code and description.
   */
  override fun reportError(domain: String, code: Int, errorDescription: String) {
    if (!errorEnabled || !isEnabled()) return
    val commonProperty = buildCommonProperty()
    if (listener?.validate(
        commonProperty.client_meta.app_id, commonProperty.client_meta.device_id,
        commonProperty.client_meta.app_version, commonProperty.client_meta.os_type,
        commonProperty.client_meta.os_version, commonProperty.client_meta.device_model,
        commonProperty.client_meta.user_login, domain, code, errorDescription) == true) return
    val item = ClientError.Builder()
      .domain(domain).code(code).error_description(errorDescription)
      .build()
    val msg = Thanos.Builder()
      .common_property(commonProperty)
      .message_name("ClientError")
      .message_bytes(ByteString.of(*item.encode()))
      .build()
    handler.postMessage(1001, msg.encode())
  }

  /**
   * Only the path is posted, under a separate code. This is checked against the enabled flag only,
   * not errorEnabled.
   */
  override fun reportErrorFile(filePath: String) {
    if (isEnabled()) handler.postMessage(1006, filePath)
  }

  /**
   * protoBytes arrive already encoded and are placed in the envelope unchanged.
   */
  override fun reportNetworkMetrics(protoBytes: ByteString) {
    if (!networkMetricsEnabled || !isEnabled()) return
    val builder = buildCommonProperty()
    handler.postMessage(1001, Thanos.Builder()
      .common_property(builder)
      .message_name("NetworkMetrics")
      .message_bytes(protoBytes)
      .build()
      .encode())
  }

  /**
   * Gated by webViewEnabled rather than networkMetricsEnabled, and otherwise identical to
   * reportNetworkMetrics.
   */
  override fun reportWebViewPerformance(protoBytes: ByteString) {
    if (!isEnabled() || !webViewEnabled) return
    val builder = buildCommonProperty()
    handler.postMessage(1001, Thanos.Builder()
      .common_property(builder)
      .message_name("WebViewPagePerformance")
      .message_bytes(protoBytes)
      .build()
      .encode())
  }

  /**
   * The flag is set before the handler calls, so the handler work started here already sees
   * isForeground() as true.
   */
  override fun onAppForeground() {
    setForeground(true)
    handler.fetchLogFileByTimer()
    handler.uploadLogFileProactive(true)
    ThanosSelfLog.logVerbose(TAG) { "applicationInForeground" }
  }

  /**
   * Unlike onAppForeground, this does not call fetchLogFileByTimer; it only sets the flag and
   * triggers a proactive upload with false.
   */
  override fun onAppBackground() {
    setForeground(false)
    ThanosSelfLog.logVerbose(TAG) { "applicationInBackground" }
    handler.uploadLogFileProactive(false)
  }

  /**
   * Repeats only the user-field step of login. It does no file write, broadcast or config fetch.
   */
  override fun updateUser(context: Context, userId: Long?) {
    val clientMeta = clientMetaBuilder.user_login(userLoginOf(userId)).user_logged(userId != null).build()
    commonPropertyBuilder.client_meta(clientMeta)
  }

  /**
   * Each wrapper maps one level, from 1 for verbose to 5 for error, and replaces null strings with
   * "unknown". It passes null thread ids so that log works out the thread itself.
   */
  override fun logVerbose(tag: String?, message: String?,
                                        line: Int, fileName: String?,
                                        funcName: String?) {
    log(1, message ?: "unknown",
      tag ?: "unknown", line, fileName ?: "unknown",
      funcName ?: "unknown", null, null)
  }

  override fun logDebug(tag: String?, message: String?,
                                      line: Int, fileName: String?,
                                      funcName: String?) {
    log(2, message ?: "unknown",
      tag ?: "unknown", line, fileName ?: "unknown",
      funcName ?: "unknown", null, null)
  }

  override fun logInfo(tag: String?, message: String?,
                                     line: Int, fileName: String?,
                                     funcName: String?) {
    log(3, message ?: "unknown",
      tag ?: "unknown", line, fileName ?: "unknown",
      funcName ?: "unknown", null, null)
  }

  override fun logWarning(tag: String?, message: String?,
                                        line: Int, fileName: String?,
                                        funcName: String?) {
    log(4, message ?: "unknown",
      tag ?: "unknown", line, fileName ?: "unknown",
      funcName ?: "unknown", null, null)
  }

  override fun logError(tag: String?, message: String?,
                                      line: Int, fileName: String?,
                                      funcName: String?) {
    log(5, message ?: "unknown",
      tag ?: "unknown", line, fileName ?: "unknown",
      funcName ?: "unknown", null, null)
  }
}
