/*
 * Receives Dart error reports over a method channel whose codec also decodes custom stack frame
 * values. It forwards each report to the crash reporter as a Throwable carrying the Dart frames.
 * For one page, errors not on the ignore list also raise a per-version counter in shared
 * preferences. Debug and preview builds also show a dialog with the error, and its button copies
 * the text to the clipboard. Exceptions while handling come back through result.success as an
 * error string.
 */
package com.liulishuo.vira.flutter.center.plugin

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.widget.Button
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.idlefish.flutterboost.FlutterBoost
import com.liulishuo.center.crash.CrashReporter
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.Resources2
import com.liulishuo.vira.flutter.center.utils.UserCenterIgnoreList
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import java.nio.ByteBuffer

class ExceptionHandlerFlutterPlugin : MethodChannel.MethodCallHandler {

    companion object {
        fun registerWith(registrar: PluginRegistry.Registrar) {
            // The custom codec is what lets the "stacktrace" argument arrive as
            // FlutterStacktraceElement objects.
            val channel = MethodChannel(registrar.messenger(), "method.channel.exception.handle", StandardMethodCodec(
                StackTraceMessageCodec()
            ))
            channel.setMethodCallHandler(ExceptionHandlerFlutterPlugin())
        }

        private class StackTraceMessageCodec : StandardMessageCodec() {
            // 0x80 是自定义的类型，对应 FlutterStacktraceElement
            override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any {
                // Fields are read in the order msg, file, line, column, so the sender must write
                // them in that order. A missing or wrongly typed field becomes "" or -1.
                return if (type == 128.toByte()) {
                    val msg: String = readValue(buffer) as? String ?: ""
                    val file: String = readValue(buffer) as? String ?: ""
                    val line: Int = readValue(buffer) as? Int ?: -1
                    val column: Int = readValue(buffer) as? Int ?: -1
                    FlutterStacktraceElement(msg, file, line, column)
                } else {
                    super.readValueOfType(type, buffer)
                }
            }
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "handleException") {
            try {
                val message = call.argument<String>("message") ?: "empty_msg"
                val pageName = call.argument<String>("pageName") ?: ""
                SharedPrefs.getInstance().getString("sp.flutter.userCenterWhiteList")
                if ("/mine/userCenter" == pageName && !UserCenterIgnoreList.isIgnored(message)) {
                    // 是指定页面，并且不是指定忽略的错误
                    val previousCount = SharedPrefs.getInstance().getInt("sp.flutter.userCenterErrorCount" + AppInfo.getVersionCode(), 0)
                    // The key has the version code appended, so the count starts again for each
                    // app version. For example, version 120 uses
                    // "sp.flutter.userCenterErrorCount120".
                    SharedPrefs.getInstance().putInt("sp.flutter.userCenterErrorCount" + AppInfo.getVersionCode(), previousCount + 1)
                }
                val stacktrace = call.argument<List<FlutterStacktraceElement>>("stacktrace") ?: listOf()
                val throwable = ViraFlutterError(message)
                val stacktraceElements: List<StackTraceElement> = stacktrace.map {
                    StackTraceElement(it.msg, "flutter", "${it.file}:${it.line}:${it.column}", it.line)
                }
                // Replacing the trace makes the report show Dart frames instead of the native
                // frames where ViraFlutterError was created.
                throwable.stackTrace = stacktraceElements.toTypedArray()
                CrashReporter.reportCaughtException(throwable)
                if (AppInfo.isDebuggable() || AppInfo.isPreview()) {
                    showErrorDialog("内容: $message\n页面: $pageName\n堆栈: $stacktrace")
                }
                result.success("done")
            } catch (e: Exception) {
                result.success("call native error-> ${e.message}")
            }
        } else {
            result.notImplemented()
        }
    }

    private fun showErrorDialog(message: String) {
        // With no current activity the dialog is skipped silently; the crash report has already
        // been sent.
        val activity = FlutterBoost.instance().currentActivity()
        if (activity != null) {
            val dialog = AlertDialog
                .Builder(activity).setTitle("Flutter 错误报告").setMessage(message).setCancelable(true)
                .setPositiveButton("复制错误信息", CopyErrorClickListener(message)).create()
            // The message view and positive button are looked up only after show(), because the
            // dialog builds its content views then.
            dialog.show()
            dialog?.findViewById<TextView>(android.R.id.message)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val button = dialog.findViewById<Button>(android.R.id.button1)
            button?.setTextColor(ContextCompat.getColor(activity, Resources2.color.vira_blue))
        }
    }

    /**
     * Copies the full dialog text as an unlabelled plain-text clip, shows a confirmation toast,
     * then closes the dialog.
     */
    private class CopyErrorClickListener(private val text: String) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            (ContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).let { clipboard ->
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
                ToastHelper.showTextRes(ContextHolder.getContext(), Resources2.string.sdk_copy_to_clipboard)
            }
            dialog.dismiss()
        }
    }

    data class FlutterStacktraceElement(
        val msg: String,
        val file: String,
        val line: Int,
        val column: Int
    )

    @Keep
    open class ViraFlutterError(msg: String): Throwable(msg)
}
