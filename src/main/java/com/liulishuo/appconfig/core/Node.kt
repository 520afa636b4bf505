/*
 * Parses a config table's JSON with Gson into a map and reads its chunks from it, treating a
 * missing chunk as empty. values flattens the chunks in a fixed order, so a key from a later part
 * replaces the same key from an earlier one: strings, then entry urls, then extra's common, then
 * extra's android.
 */
package com.liulishuo.appconfig.core

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Endpoint参数，替换url中":key"形式的路径段和同名query
 */
typealias Params = Map<String, String>

/**
 * 一个Endpoint数据
 */
internal data class Entry(val url: String?)

/**
 * 一张配置表：chunk "strings"、"entries"、"extra"（分"common"和"android"），以及其他原始chunk
 */
internal class Node(val rawValues: Map<String, Any>) {

    @Suppress("UNCHECKED_CAST")
    val strings: Map<String, String> =
        (rawValues["strings"] as Map<String, Any?>? ?: emptyMap()).mapValues { it.value?.toString() ?: "" }

    @Suppress("UNCHECKED_CAST")
    val entries: Map<String, Entry> =
        (rawValues["entries"] as Map<String, Any?>? ?: emptyMap()).mapValues {
            Entry((it.value as? Map<String, Any?>)?.get("url")?.toString())
        }

    @Suppress("UNCHECKED_CAST")
    val extra: Map<String, Any> = rawValues["extra"] as Map<String, Any>? ?: emptyMap()

    /**
     * 展开后的所有键值：strings、entries的url和extra中"common"、"android"的数据
     */
    @Suppress("UNCHECKED_CAST")
    val values: Map<String, Any> = LinkedHashMap<String, Any>().apply {
        putAll(strings)
        // Qualified with this@Node because inside apply on the LinkedHashMap, a plain entries
        // would be the map's own entry set. Entries with a null url are skipped.
        for ((key, entry) in this@Node.entries) entry.url?.let { put(key, it) }
        (extra["common"] as Map<String, Any>?)?.let { putAll(it) }
        (extra["android"] as Map<String, Any>?)?.let { putAll(it) }
    }

    companion object {
        fun parse(json: String): Node =
            Node(Gson().fromJson<Map<String, Any>>(json, object : TypeToken<Map<String, Any>>() {}.type))
    }
}
