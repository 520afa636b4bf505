/*
 * Decides from stored preference flags whether Flutter is enabled. Release builds return the AB
 * flag; debuggable builds return true if the admin flag is set, and otherwise the AB flag.
 */
package com.liulishuo.vira.flutter.center.experiment

import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.runtime.AppInfo

object FlutterAbSwitch {
    fun isFlutterEnabled(meta: ModularExerciseMetaModel): Boolean {
        return SharedPrefs.getInstance().getBoolean("sp.flutter.ab").let {
            when {
                !AppInfo.isDebuggable() -> it
                SharedPrefs.getInstance().getBoolean("sp.flutter.ab.admin") -> true
                else -> it
            }
        }
    }

    fun isEnabledForAll(): Boolean {
        return true
    }
}
