/*
 * Maps a push JSON object to PushMessageModel, reading "k" as resourceId, "t" as type and "link".
 * Title, description and miPushId keep their defaults.
 */
package com.liulishuo.vira.notification.log

import com.liulishuo.brick.util.JsonUtils
import com.liulishuo.vira.notification.model.PushMessageModel
import org.json.JSONObject

object PushMessageParser {

    fun parseMessage(jsonObject: JSONObject): PushMessageModel {
        return PushMessageModel(
                resourceId = JsonUtils.getString(jsonObject, "k"),
                type = JsonUtils.getInt(jsonObject, "t"),
                link = JsonUtils.getString(jsonObject, "link")
        )
    }
}
