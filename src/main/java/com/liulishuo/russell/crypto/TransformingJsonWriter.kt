/*
 * Wraps Gson's JsonWriter so that a property name is held back until its string value arrives. A
 * transform built from that name can then replace both the name and the value. name() stores the
 * name with its transform, and value(String) either applies that transform or writes out the held
 * name and then the value unchanged.
 */
package com.liulishuo.russell.crypto

import com.google.gson.stream.JsonWriter
import java.io.Writer

internal open class TransformingJsonWriter(out: Writer, private val lift: (String) -> (String) -> Pair<String, String>) : JsonWriter(out) {
    private var pendingName: String? = null
    private var pendingTransform: ((String) -> Pair<String, String>)? = null

    override fun name(name: String?): JsonWriter {
        pendingName = name
        pendingTransform = name?.let(lift)
        if (pendingTransform == null) flushPendingName()
        return this
    }

    fun flushPendingName() {
        pendingName?.let {
            super.name(it)
            pendingName = null
        }
        pendingTransform = null
    }

    fun transformName(name: String?): Pair<String, String>? =
        try {
            // A null value is handed to the pending transform as it is.
            @Suppress("UNCHECKED_CAST")
            (pendingTransform as ((String?) -> Pair<String, String>)?)?.invoke(name)
        } finally {
            // The transform is cleared even if it throws, so it is never applied to a later value.
            pendingTransform = null
        }

    override fun value(value: String?): JsonWriter {
        transformName(value)?.let { (name, value) ->
            return this.name(name).value(value)
        }

        flushPendingName()
        super.value(value)
        return this
    }
}
