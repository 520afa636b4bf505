/*
 * Gson serializer that writes any enum as its ordinal number.
 */
package com.liulishuo.center.music2.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import kotlin.Metadata;

@Metadata
public final class EnumJsonAdapter<T extends Enum<T>>
  implements JsonSerializer<Enum<T>>
{
  @Override
  public JsonElement serialize(Enum<T> src, Type typeOfSrc, JsonSerializationContext context)
  {
    // A null value is also written as 0, the same output as the first constant.
    return new JsonPrimitive(src != null ? src.ordinal() : 0);
  }
}
