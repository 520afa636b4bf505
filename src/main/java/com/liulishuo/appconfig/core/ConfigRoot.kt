/*
 * Holds the fresh and prebundled config trees and answers every lookup from fresh first, falling
 * back to prebundle. mergedConfig overlays the fresh values onto a copy of the prebundled ones.
 * resolveUrl picks an endpoint's url and passes it to the companion's resolve, which fills the
 * url's path placeholders and query values from params. The class has no mutable state, so its
 * calls can be made in any order.
 */
package com.liulishuo.appconfig.core

import android.net.Uri

/**
 * 配置表得根节点类，保存着最新和预置配置表得所有节点
 *
 * @param fresh 最新配置表的根节点
 * @param prebundle 预置配置表的根节点
 */
internal data class Root(
    val fresh: Node?,
    val prebundle: Node?
) {

    /**
     * 获取完整的、合并后的配置表，如果最新配置表没有、预置配置表有，则使用预置配置表，
     * 如果最新配置表有，则使用最新配置表的数据
     *
     * @return 合并后的配置表
     */
    fun mergedConfig(): Map<String, Any> {
        // Prebundle goes in first so fresh keys overwrite it. The LinkedHashMap keeps prebundle
        // order and appends new fresh keys, e.g. prebundle {a=1,b=2} plus fresh {b=3,c=4} gives
        // {a=1,b=3,c=4}.
        val freshMap = fresh?.values
        val prebundleMap = prebundle?.values
        val result: MutableMap<String, Any> = if (prebundleMap != null) {
            LinkedHashMap(prebundleMap)
        } else {
            LinkedHashMap()
        }
        freshMap?.forEach {
            result[it.key] = it.value
        }
        return result
    }

    /**
     * 从所有配置表中查找并解析指定key的Endpoint数据
     *
     * @param key Endpoint数据的key
     * @param params Endpoint数据的参数
     * @return 替换了Endpoint中参数之后的最终url，或者就是url数据，如果url和params其中之一不存在则返回url数据
     */
    fun resolveUrl(key: String, params: Params?): String? {
        // The fallback is chosen per entry, not per url: if fresh has an entry for key, prebundle
        // is not consulted even when that entry's url is null.
        return resolve((fresh?.entries?.get(key) ?: prebundle?.entries?.get(key))?.url, params)
    }

    /**
     * 从所有配置表中查找指定key的String数据
     *
     * @param key String数据的key
     * @return 找到的Strings数据
     */
    fun getString(key: String): String? {
        // A missing or null fresh value falls through to prebundle.
        return fresh?.strings?.get(key) ?: prebundle?.strings?.get(key)
    }

    /**
     * 从所有配置表中查找指定key的Extra数据，先查找"common"，再查找"android"
     *
     * @param key Extra数据的key
     * @return 找到的Extra数据
     */
    fun getExtra(key: String): Any? {
        //尝试从Extra中找到符合条件的数据
        val getExtra: (Node, String, String) -> Any? =
            { node: Node, k: String, t: String ->
                (node.extra[t] as Map<String, Any>?)?.get(k)
            }
        //最后得到的数据，默认从最新配置表中获取
        var target: Any? = fresh?.let {
            // Within one node, "common" wins over "android", but a fresh "android" value still
            // beats any prebundle value.
            getExtra(it, key, "common") ?: getExtra(it, key, "android")
        }
        //如果没有找到，尝试到预置配置表中找
        if (target == null) {
            target = prebundle?.let {
                getExtra(it, key, "common") ?: getExtra(it, key, "android")
            }
        }
        return target
    }

    /**
     * 获取指定key的原始数据，即配置表文件转化为Map后对应chunk的所有键值对
     *
     * @param key chunk的key
     * @return 返回找到的第一个有效chunk数据
     */
    fun getRawValue(key: String): Any? {
        return fresh?.rawValues?.get(key) ?: prebundle?.rawValues?.get(key)
    }


    internal companion object {

        /**
         * Returns url untouched when url is null or blank or params is null or empty.
         */
        private fun resolve(url: String?, params: Params?): String? {
            if (url == null || url.isBlank() || params == null || params.isEmpty()) {
                return url
            }

            val uri = Uri.parse(url)
            val builder = Uri.Builder()
                .scheme(uri.scheme)
                .encodedAuthority(uri.encodedAuthority)
                .fragment(uri.fragment)

            // The copy tracks unused params: each one consumed by a path or query slot is removed,
            // and whatever is left is appended as new query parameters.
            val copy = HashMap(params)
            val segments = uri.pathSegments
            segments.forEach {
                var segment = it
                if (segment.contains(":")) {
                    val k = segment.substring(1)
                    val v = copy[k]
                    if (v != null) {
                        copy.remove(k)
                        segment = v
                    }
                }
                builder.appendPath(segment)
            }

            // queryParameterNames is a set, so a repeated query name keeps only its first value.
            val queries = uri.queryParameterNames
            queries.forEach {
                var value = copy[it]
                if (value != null) {
                    copy.remove(it)
                } else {
                    value = uri.getQueryParameter(it)
                }
                builder.appendQueryParameter(it, value)
            }
            // Leftover params follow HashMap iteration order, so their order in the url is not
            // fixed.
            copy.keys.forEach {
                val value = copy[it]
                if (value != null) {
                    builder.appendQueryParameter(it, value)
                }
            }
            return builder.build().toString()
        }
    }

}
