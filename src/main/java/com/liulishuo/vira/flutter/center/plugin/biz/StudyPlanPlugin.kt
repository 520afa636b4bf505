/*
 * Serves "method.channel.studyplan". "checkConsolidateWordsEmpty" reads resourceType and
 * resourceId from the argument map, runs the exercises plugin's checkExerciseMeta on the IO
 * scheduler and relays its boolean through ConsolidateEmptyObserver. "launchMaterialIntroAlert"
 * converts the argument map into a MaterialIntroModel with Gson and opens the plan provider's
 * intro alert on the current FlutterBoost activity. In both branches, an exception thrown during
 * setup is sent back as a success string starting with "call native error->", not as a channel
 * error.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import com.google.gson.Gson
import com.idlefish.flutterboost.FlutterBoost
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.plan.MaterialIntroModel
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.provider.ProviderLocator
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class StudyPlanPlugin : MethodChannel.MethodCallHandler {

  companion object {
    fun registerWith(registrar: PluginRegistry.Registrar) {
      val channel = MethodChannel(registrar.messenger(), "method.channel.studyplan")
      channel.setMethodCallHandler(StudyPlanPlugin())
    }
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "checkConsolidateWordsEmpty" -> {
        try {
          // These casts throw if the arguments are not a map, resourceType is not an Int or
          // resourceId is not a String. For example, {"resourceType": 1, "resourceId": "abc"}
          // passes. Any throw lands in the catch below.
          val args = call.arguments as Map<String, *>
          val resourceType = args.get("resourceType") as Int
          val resourceId = args.get("resourceId") as String
          PluginRegistry2.getExercisesPlugin()
              .checkExerciseMeta(resourceType, resourceId)
              .subscribeOn(DefaultRxSchedulers.getIoScheduler())
              .observeOn(DefaultRxSchedulers.getTraceScheduler())
              .subscribeWith(ConsolidateEmptyObserver(result))
        } catch (e: Exception) {
          // Here the reply is a String, while the normal path replies with a Boolean, so the Dart
          // side receives either type.
          result.success("call native error-> ${e.message}")
        }
      }
      "launchMaterialIntroAlert" -> {
        try {
          val activity = FlutterBoost.instance().currentActivity()
          // If there is no current activity or the arguments are not a map, the block is skipped
          // and the reply below is still true.
          runIfBothNotNull(activity, call.arguments as? Map<*, *>) { activity, paramsJson ->
            val previewParam = Gson().run { fromJson(toJsonTree(paramsJson), MaterialIntroModel::class.java) }
            ProviderLocator.plan.launchMaterialIntroAlert(activity, previewParam.makeResourceMeta(), previewParam.makePassThroughMeta())
          }
          result.success(true)
        } catch (e: Exception) {
          result.success("call native error-> ${e.message}")
        }
      }
      else -> result.notImplemented()
    }
  }

  /**
   * Sends checkExerciseMeta's boolean to Flutter, and sends false when the check fails.
   */
  class ConsolidateEmptyObserver(private val result: MethodChannel.Result) : SingleDummyObserver<Boolean>() {
    override fun onSuccess(value: Boolean) {
      handleSuccess(value)
    }

    internal fun handleSuccess(value: Boolean) {
      super.onSuccess(value)
      result.success(value)
    }

    override fun onError(e: Throwable) {
      super.onError(e)
      result.success(false)
    }
  }
}
