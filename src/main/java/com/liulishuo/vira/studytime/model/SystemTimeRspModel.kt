/*
 * Server time response; Gson reads the timestamp from either the capitalized or the lower-camel
 * JSON key.
 */
package com.liulishuo.vira.studytime.model

import com.google.gson.annotations.SerializedName

data class SystemTimeRspModel(@SerializedName(value = "ServerTimestampSec", alternate = ["serverTimestampSec"])
                              val serverTimestampSec: Long)
