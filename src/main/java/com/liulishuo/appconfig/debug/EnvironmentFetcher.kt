/*
 * Turns a raw JSON response that lists environment names into an EnvironmentRoot of Environment2
 * entries, marking each name that also appears in the unpublished list as not published. The
 * companion offers two implementations with the same result: one reads the payload with org.json,
 * and the other maps it onto EnvironmentRemoteConfig with Gson before doing the same matching.
 * Both reject null or blank input with a JSONException before parsing, and both keep the order of
 * the "envs" array in the resulting list.
 */
package com.liulishuo.appconfig.debug

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import org.json.JSONObject

interface EnvironmentFetcher {
    /**
     * @param raw 为原始可解析字符串
     * @return 返回解析后的对象
     */
    @Throws(JSONException::class, JsonSyntaxException::class)
    fun fetch(raw: String?): EnvironmentRoot

    companion object EnvironmentFetchers {
        val jsonFetcher: EnvironmentFetcher = object : EnvironmentFetcher {
            @Throws(JSONException::class)
            override fun fetch(raw: String?): EnvironmentRoot {
                // A null, empty or whitespace-only string fails here, so the JSONObject
                // constructor only ever sees non-blank text.
                if (raw.isNullOrBlank()) {
                    throw JSONException("Illegal raw string:$raw")
                }
                val json = JSONObject(raw)
                val root = EnvironmentRoot()
                // getJSONObject and getJSONArray throw JSONException when "data", "envs" or
                // "unpublishedEnvs" is missing, so an incomplete payload fails instead of
                // producing an empty root.
                val jsonArray = json.getJSONObject("data").getJSONArray("envs")
                val unpublishedArray = json.getJSONObject("data").getJSONArray("unpublishedEnvs")
                for (i in 0 until jsonArray.length()) {
                    val envName = jsonArray.getString(i)
                    val environment2 = Environment2(envName)
                    // This is a linear scan per name, e.g. envs ["dev","staging"] with
                    // unpublishedEnvs ["staging"] leaves dev untouched and sets staging's
                    // isPublished to false; a duplicate name in envs yields a second entry.
                    for (j in 0 until unpublishedArray.length()) {
                        if (unpublishedArray.getString(j) == envName) {
                            environment2.isPublished = false
                            break
                        }
                    }
                    root.environmentList.add(environment2)
                }
                return root
            }
        }
        val gsonFetcher: EnvironmentFetcher = object : EnvironmentFetcher {
            override fun fetch(raw: String?): EnvironmentRoot {
                if (raw.isNullOrBlank()) {
                    throw JSONException("Illegal raw string:$raw")
                }
                // Gson maps the whole document onto EnvironmentRemoteConfig, and malformed JSON
                // surfaces as JsonSyntaxException, as declared on the interface.
                val gson = Gson()
                val remoteEnvironmentConfig =
                    gson.fromJson<EnvironmentRemoteConfig>(
                        raw, EnvironmentRemoteConfig::class.java
                    )
                val root = EnvironmentRoot()
                remoteEnvironmentConfig.data.envs.forEach { envName ->
                    val environment2 = Environment2(envName)
                    for (unpublishedEnvName in remoteEnvironmentConfig.data.unpublishedEnvs) {
                        if (unpublishedEnvName == envName) {
                            environment2.isPublished = false
                            break
                        }
                    }
                    root.environmentList.add(environment2)
                }
                return root
            }
        }
    }
}
