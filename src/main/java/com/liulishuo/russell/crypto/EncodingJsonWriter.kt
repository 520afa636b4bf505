/*
 * Extends TransformingJsonWriter so that every non-string token first calls flushPendingName,
 * which leaves only string values to be paired with the held-back name by the parent.
 */
package com.liulishuo.russell.crypto

import com.google.gson.stream.JsonWriter
import java.io.Writer

/**
 * Writes a held-back name before any value that is not a string, so only string values go through
 * the name's transform.
 */
@Suppress("UNCHECKED_CAST")
internal class EncodingJsonWriter(
    out: Writer,
    lift: (String) -> ((String?) -> Pair<String, String?>)?
) : TransformingJsonWriter(out, lift as (String) -> (String) -> Pair<String, String>) {

    /**
     * Every override below follows the same order: flush the pending name first, then let
     * JsonWriter write the token.
     */
    override fun nullValue(): JsonWriter = apply { flushPendingName(); super.nullValue() }

    override fun value(value: Boolean): JsonWriter = apply { flushPendingName(); super.value(value) }

    override fun value(value: Double): JsonWriter = apply { flushPendingName(); super.value(value) }

    override fun value(value: Long): JsonWriter = apply { flushPendingName(); super.value(value) }

    /**
     * A null Number still flushes the name before it is written.
     */
    override fun value(value: Number?): JsonWriter = apply { flushPendingName(); super.value(value) }

    /**
     * jsonValue writes raw JSON, so it is not a string value and flushes too.
     */
    override fun jsonValue(value: String?): JsonWriter = apply { flushPendingName(); super.jsonValue(value) }

    override fun beginObject(): JsonWriter = apply { flushPendingName(); super.beginObject() }

    override fun beginArray(): JsonWriter = apply { flushPendingName(); super.beginArray() }
}
