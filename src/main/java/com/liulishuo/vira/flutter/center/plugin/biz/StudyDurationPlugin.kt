/*
 * Flutter method-channel handler that forwards study-time session events and queries from Dart to
 * the study time plugin's sessionUploader and sessionStore. The session calls share parseMeta,
 * which turns the arguments into a DurationMeta or null. Synchronous failures are answered through
 * result.success with a "call native error-> " string, never result.error, so Dart gets either the
 * normal value or a string. The two upload calls are Rx chains whose results arrive on the trace
 * scheduler and are wrapped as "success" maps by the callback classes.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class StudyDurationPlugin : MethodChannel.MethodCallHandler {

    companion object {
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(),
                "laix.flutter.channel/study_duration")
            channel.setMethodCallHandler(StudyDurationPlugin())
        }
    }

    /**
     * Arguments shared by the session calls. resourceId is var because parseMeta rewrites it after
     * construction, and once parseMeta returns a meta, at least one of resourceId and
     * resourceNeoId is non-null.
     */
    data class DurationMeta(val token: String?,
                            var resourceId: Long?,
                            val resourceNeoId: String?,
                            val resourceType: Int,
                            val durationType: Int) {
        override fun toString(): String =
            "Meta(token=$token, resourceId=$resourceId, resourceNeoId=$resourceNeoId, resourceType=$resourceType, durationType=$durationType)"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "createSession" -> {
                try {
                    val meta = parseMeta(call)
                    // With a null meta nothing is recorded, and the reply below is still null.
                    meta?.let {
                        PluginRegistry2.getStudyTimePlugin().sessionUploader.recordSessionWithDuration(
                                it.token,
                                it.resourceId,
                                it.resourceNeoId,
                                it.resourceType,
                                it.durationType,
                                (call.argument<String>("duration")
                                        ?: "0").toLong()
                        )
                    }
                    result.success(null)
                } catch (ev: Exception) {
                    result.success("call native error-> ${ev.message}")
                }

            }
            "getDurationByToken" -> {
                try {
                    // A missing token throws here and is answered with the error string instead of
                    // a duration.
                    val token = call.argument<String>("token")!!
                    val session = PluginRegistry2.getStudyTimePlugin().sessionStore.getSessionLength(token)

                    result.success(mapOf<String, Long>("duration" to session))
                } catch (ev: Exception) {
                    result.success("call native error-> ${ev.message}")
                }


            }
            "clearDurationByToken" -> {
                try {
                    val token = call.argument<String>("token")!!
                    PluginRegistry2.getStudyTimePlugin().sessionStore.clearSession(token)

                    // Unlike the other session calls, this reply is the string "success" rather
                    // than null.
                    result.success("success")
                } catch (ev: Exception) {
                    result.success("call native error-> ${ev.message}")
                }

            }
            "activateStaySession" -> {
                try {
                    val meta = parseMeta(call)
                    meta?.let {
                        PluginRegistry2.getStudyTimePlugin().sessionUploader.recordSession(
                                meta.token,
                                meta.resourceId,
                                meta.resourceNeoId,
                                meta.resourceType,
                                meta.durationType
                        )
                    }
                    result.success(null)
                } catch (ev: Exception) {
                    result.success("call native error-> ${ev.message}")
                }
            }
            "inactivateStaySession" -> {
                try {
                    val meta = parseMeta(call)
                    meta?.let {
                        PluginRegistry2.getStudyTimePlugin().sessionUploader.recordSessionEnd(
                                it.token,
                                it.resourceId,
                                it.resourceNeoId,
                                it.resourceType,
                                it.durationType
                        )
                    }
                    result.success(null)
                } catch (ev: Exception) {
                    result.success("call native error-> ${ev.message}")
                }
            }
            "checkNeedUpload" -> {
                // No try block here: the callback answers both outcomes, and an error from
                // canEndSession becomes "success" false.
                PluginRegistry2.getStudyTimePlugin()
                        .canEndSession(ContextHolder.getContext())
                        .observeOn(DefaultRxSchedulers.getTraceScheduler())
                        .subscribe(NeedUploadCallback(result))
            }
            "uploadDurations" -> {
                // Success and error consumers both reply with a "success" map, so Dart never sees
                // a channel error from an upload.
                PluginRegistry2.getStudyTimePlugin()
                        .uploadDataEvent(ContextHolder.getContext(), true)
                        .observeOn(DefaultRxSchedulers.getTraceScheduler())
                        .subscribe(UploadSuccessConsumer(result), UploadErrorConsumer(result))
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Any exception inside makes it return null: a missing resourceType or durationType, a
     * non-numeric resourceId, or both ids being null. For example token "t", resourceId "42",
     * resourceType 1 and durationType 2 give a meta with resourceId 42, while resourceId "abc"
     * gives null.
     */
    private fun parseMeta(call: MethodCall): DurationMeta? {
        try {
            val meta = DurationMeta(
                    token = call.argument<Any>("token") as? String,
                    resourceId = (call.argument<Any>("resourceId") as? String)
                            ?.toLong(),
                    resourceNeoId = call.argument<Any>("resourceNeoId") as? String,
                    resourceType = call.argument<Int>("resourceType")!!,
                    durationType = call.argument<Int>("durationType")!!
            )

            // error() throws IllegalStateException, which the catch below turns into a null
            // result.
            if (meta.resourceId == null && meta.resourceNeoId == null) {
                error("Check failed.")
            }

            // a resource id of 0 is stored as Long.MAX_VALUE
            meta.resourceId?.let {
                if (it == 0L) {
                    meta.resourceId = Long.MAX_VALUE
                }
            }
            return meta

        } catch (e: Exception) {
            return null
        }
    }
}
