package com.liulishuo.vira.notification.log

import com.liulishuo.brick.util.JsonUtil
import com.liulishuo.vira.notification.model.PushMessageModel
import org.json.JSONObject

object PushMessageParser {

    /**
     * Only k, t and link are read from the payload; title and the other fields keep their
     * defaults.
     */
    fun parseMessage(jsonObject: JSONObject): PushMessageModel {
        return PushMessageModel(
                resourceId = JsonUtil.getString(jsonObject, "k"),
                type = JsonUtil.getInt(jsonObject, "t"),
                link = JsonUtil.getString(jsonObject, "link")
        )
    }
}
