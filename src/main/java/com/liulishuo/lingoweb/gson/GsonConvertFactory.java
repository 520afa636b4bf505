/*
 * Adapts Gson to the ConvertFactory contract: both factory methods look up Gson's TypeAdapter for
 * the requested reflective Type and wrap it in a GsonConvert that converts in both directions. One
 * Gson instance is shared by every converter the factory creates. The raw GsonConvert construction
 * is why the unchecked warnings are suppressed.
 */
package com.liulishuo.lingoweb.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.liulishuo.lingoweb.ConvertFactory;
import com.liulishuo.lingoweb.JavaObjectConverter;
import com.liulishuo.lingoweb.JsonConverter;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;

/**
 * gson 序列化方案
 */
public class GsonConvertFactory extends ConvertFactory {
  private Gson gson = new Gson();

  @SuppressWarnings("unchecked")
  @Override
  public JsonConverter jsonConverter(Type type) {
    return new GsonConvert(gson.getAdapter(TypeToken.get(type)), gson);
  }

  @SuppressWarnings("unchecked")
  @Override
  public JavaObjectConverter javaObjectConverter(Type type) {
    return new GsonConvert(gson.getAdapter(TypeToken.get(type)), gson);
  }

  static class GsonConvert<T> implements JavaObjectConverter<T>, JsonConverter<T> {
    private TypeAdapter<T> typeAdapter;
    private Gson gson;

    GsonConvert(TypeAdapter<T> typeAdapter, Gson gson) {
      this.typeAdapter = typeAdapter;
      this.gson = gson;
    }

    @Override
    public T convert(String json) throws Exception {
      // Reads one JSON value with a reader built by the shared Gson, so that instance's reader
      // settings apply.
      return typeAdapter.read(gson.newJsonReader(new StringReader(json)));
    }

    @Override
    public String convert(T value) throws Exception {
      StringWriter writer = new StringWriter();
      JsonWriter jsonWriter = gson.newJsonWriter(writer);
      typeAdapter.write(jsonWriter, value);
      // Closing flushes the JsonWriter; the StringWriter buffer is read only after that.
      jsonWriter.close();
      return writer.getBuffer().toString();
    }
  }
}
