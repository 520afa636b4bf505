/*
 * Gson serializer that writes any enum as its ordinal number instead of its name.
 */
package com.liulishuo.vira.book.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import kotlin.Metadata;

@Metadata
public final class EnumJsonAdapter<T extends Enum<T>> implements JsonSerializer<Enum<T>> {
    @Override
    public JsonElement serialize(Enum<T> value, java.lang.reflect.Type type, JsonSerializationContext context) {
        // A null value is written as 0, the same as the first constant; for Type this matches
        // UNKNOWN, since its constants are declared in "0" to "3" order.
        return new JsonPrimitive(Integer.valueOf(value != null ? value.ordinal() : 0));
    }
}
