/*
 * Declares the SDK's typed settings, each a key with a default, and reads or writes them through a
 * SettingsStore. createSetting builds a Store from a reader lambda and a writer lambda. read falls
 * back to the default when the store is null or the reader yields null. applyJson parses a JSON
 * config and writes every setting in one edit batch.
 */
package com.liulishuo.thanossdk

import com.liulishuo.thanossdk.utils.ThanosSelfLog
import org.json.JSONObject

object ThanosConfig {
var host: Store<String> = createSetting(
    NamedKey("host", "https://telemetry.example"),
    // a blank stored host falls back to the default
    { settings, key, defValue -> settings.getString(key, defValue).let { if (it.isNullOrBlank()) null else it } },
    { editor, key, value -> editor.putString(key, value) }
)
val needStop: Store<Boolean> = createBooleanSetting(NamedKey("needStop", false))
val needStopHeartbeat: Store<Boolean> = createBooleanSetting(NamedKey("needStopHeartbeat", false))
val onlyWifi: Store<Boolean> = createBooleanSetting(NamedKey("onlyWifi", false))
val ignoreCodeLog: Store<Boolean> = createBooleanSetting(NamedKey("ignoreCodeLog", false))
val heartbeatInterval: Store<Int> = createIntSetting(NamedKey("heartbeatInterval", 60))
val logFileMaxSize: Store<Int> = createIntSetting(NamedKey("logFileMaxSize", 500 * 1024))// 500k
val logFileValidTimeInterval: Store<Int> = createIntSetting(NamedKey("logFileValidTimeInterval", 60 * 60 * 24 * 5))


fun <T> read(settings: SettingsStore?, setting: Store<T>) = setting.get(settings)

fun <T> write(editor: SettingsStore.SettingsEditor, setting: Store<T>, value: T) {
    setting.put(editor, value)
}

fun <T> createSetting(
    setting: NamedKey<T>,
    reader: (settings: SettingsStore, key: String, def: T) -> T?,
    writer: (editor: SettingsStore.SettingsEditor, key: String, value: T) -> Unit
): Store<T> {
    return object : Store<T> {
        override fun put(editor: SettingsStore.SettingsEditor, v: T) {
            // A null value, which can occur when T is nullable, is replaced by the default before
            // it is written.
            writer(editor, setting.key, if (v == null) setting.defaultValue else v)
        }

        override fun get(settings: SettingsStore?): T {
            val f = if (settings != null) reader(settings, setting.key, setting.defaultValue) else null
            // For example, if host is stored blank, the reader returns null, so the default host
            // comes back.
            return if (null != f) f else setting.defaultValue
        }
    }
}

fun createBooleanSetting(setting: NamedKey<Boolean>): Store<Boolean> =
    createSetting(
        setting,
        { settings, key, def -> settings.getBoolean(key, def) },
        { editor, key, v -> editor.putBoolean(key, v) }
    )

fun createIntSetting(setting: NamedKey<Int>): Store<Int> =
    createSetting(
        setting,
        { settings, key, def -> settings.getInt(key, def) },
        { editor, key, v -> editor.putInt(key, v) }
    )

fun applyJson(settings: SettingsStore, json: String?) {
    if (!json.isNullOrEmpty()) {
        try {
            val jsonObject = JSONObject(json)
            settings.edit {
                // optString returns an empty string for a missing host, and that string is stored;
                // the host reader then treats it as blank and yields the default.
                write(this, host, jsonObject.optString("host"))

                write(
                    this, heartbeatInterval,
                    jsonObject.optInt("heartbeatInterval").let { if (it < 5) 5 else it })

                // Absent boolean keys are written as false, overwriting previously stored values.
                write(this, needStop, jsonObject.optBoolean("needStop"))
                write(this, needStopHeartbeat, jsonObject.optBoolean("needStopHeartbeat"))
                write(this, ignoreCodeLog, jsonObject.optBoolean("ignoreCodeLog"))
                write(this, onlyWifi, jsonObject.optBoolean("onlyWifi"))

                // An absent key writes 0 here, replacing the stored or default size.
                write(this, logFileMaxSize, jsonObject.optInt("logFileMaxSize"))
                write(
                    this, logFileValidTimeInterval,
                    jsonObject.optInt("logFileValidTimeInterval")
                )

            }
        } catch (e: Exception) {
            // A malformed JSON string throws in the JSONObject constructor, so the edit block is
            // never reached and nothing is written.
            ThanosSelfLog.logVerbose { e.message }
        }
    }
}
}
