/*
 * A patch description parsed from JSON with Gson: patch version, app version, rollout percentage,
 * download URL and MD5.
 */
package com.liulishuo.oktinker.model

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

data class TinkerPatchModel(
        val versionTimestampUsec: Long,
        val appVersion: Int,
        val percentage: Int,
        val url: String,
        val md5: String
) {
    companion object {
        /**
         * Malformed JSON gives null; other Gson exceptions still propagate.
         */
        fun from(json: String): TinkerPatchModel? = try {
            Gson().fromJson(json, TinkerPatchModel::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
