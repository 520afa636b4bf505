package com.liulishuo.vira.studytime.utils

import com.liulishuo.vira.studytime.proto.DataEvent
import com.liulishuo.vira.studytime.proto.DataEventRequest
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * The events wrapped in a DataEventRequest, sent as raw protobuf bytes.
 */
class DataEventRequestBody(private val event: DataEvent) : RequestBody() {

    override fun contentType(): MediaType? = MediaType.parse("application/octet-stream")

    override fun writeTo(sink: BufferedSink) {
        DataEventRequest.ADAPTER.encode(sink, DataEventRequest(event))
    }
}
