/*
 * Defines an immutable protobuf message with Wire that carries a repeated list of ExerciseTimeMeta
 * entries at tag 1. The constructor stores an unmodifiable copy of the list, and newBuilder hands
 * out a fresh mutable copy. build passes the builder's list back through the constructor, so a
 * built message does not share a mutable list with its builder. The static ADAPTER sizes, encodes,
 * decodes and redacts the message one element at a time. It keeps unrecognised tags in
 * unknownFields, so they survive re-encoding and count in equality and hashing.
 */
package com.liulishuo.net.data_event.vira;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class ExerciseDataEvent extends Message<ExerciseDataEvent, ExerciseDataEvent.Builder> {
  private static final long serialVersionUID = 0L;
  public static final ProtoAdapter<ExerciseDataEvent> ADAPTER = new ProtoAdapter_ExerciseDataEvent();
  @WireField(
    tag = 1,
    adapter = "com.liulishuo.net.data_event.vira.ExerciseTimeMeta#ADAPTER",
    label = WireField.Label.REPEATED
  )
  public final List<ExerciseTimeMeta> packed_exercise_time_meta;
  public ExerciseDataEvent(List<ExerciseTimeMeta> packed_exercise_time_meta) {
    this(packed_exercise_time_meta, ByteString.EMPTY);
  }
  public ExerciseDataEvent(List<ExerciseTimeMeta> packed_exercise_time_meta,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The snapshot means later edits to the caller's or builder's list do not reach this instance.
    this.packed_exercise_time_meta = Internal.immutableCopyOf("packed_exercise_time_meta", packed_exercise_time_meta);
  }
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets its own mutable list, so adding to it cannot change this message.
    builder.packed_exercise_time_meta = Internal.copyOf("packed_exercise_time_meta", packed_exercise_time_meta);
    builder.addUnknownFields(unknownFields());
    return builder;
  }
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ExerciseDataEvent)) return false;
    ExerciseDataEvent o = (ExerciseDataEvent) other;
    // List equality compares elements pairwise in order, so the same entries in a different order
    // are not equal.
    return unknownFields().equals(o.unknownFields())
        && packed_exercise_time_meta.equals(o.packed_exercise_time_meta);
  }
  @Override
  public int hashCode() {
    int result = hashCode;
    // 0 marks the hash as not yet cached; List.hashCode depends on element order, in line with
    // equals.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + packed_exercise_time_meta.hashCode();
      hashCode = result;
    }
    return result;
  }
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty list is left out entirely, so a message with no entries prints as
    // "ExerciseDataEvent{}".
    if (!packed_exercise_time_meta.isEmpty()) builder.append(", packed_exercise_time_meta=").append(packed_exercise_time_meta);
    return builder.replace(0, 2, "ExerciseDataEvent{").append('}').toString();
  }
  public static final class Builder extends Message.Builder<ExerciseDataEvent, Builder> {
    public List<ExerciseTimeMeta> packed_exercise_time_meta;
    public Builder() {
      // The builder starts with an empty mutable list so decode can append to it directly.
      packed_exercise_time_meta = Internal.newMutableList();
    }
    public Builder packed_exercise_time_meta(List<ExerciseTimeMeta> packed_exercise_time_meta) {
      // The caller's list is then kept by reference, not copied, so changes made to it before
      // build still appear in the built message.
      Internal.checkElementsNotNull(packed_exercise_time_meta);
      this.packed_exercise_time_meta = packed_exercise_time_meta;
      return this;
    }
    @Override
    public ExerciseDataEvent build() {
      return new ExerciseDataEvent(packed_exercise_time_meta, super.buildUnknownFields());
    }
  }
  private static final class ProtoAdapter_ExerciseDataEvent extends ProtoAdapter<ExerciseDataEvent> {
    ProtoAdapter_ExerciseDataEvent() {
      super(FieldEncoding.LENGTH_DELIMITED, ExerciseDataEvent.class);
    }
    @Override
    public int encodedSize(ExerciseDataEvent value) {
      // asRepeated sizes each element as its own tag-1 record, so three entries cost three tags
      // and three length prefixes; an empty list adds 0.
      return ExerciseTimeMeta.ADAPTER.asRepeated().encodedSizeWithTag(1, value.packed_exercise_time_meta)
        + value.unknownFields().size();
    }
    @Override
    public void encode(ProtoWriter writer, ExerciseDataEvent value) throws IOException {
      // Each element is written as a separate tag-1 record, in list order.
      ExerciseTimeMeta.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.packed_exercise_time_meta);
      writer.writeBytes(value.unknownFields());
    }
    @Override
    public ExerciseDataEvent decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 record decodes one element and appends it, so the order on the wire is kept
          // in the list.
          case 1: builder.packed_exercise_time_meta.add(ExerciseTimeMeta.ADAPTER.decode(reader)); break;
          default: {
            // An unrecognised tag is decoded with the raw adapter for its wire type and kept.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the scope opened by beginMessage; the token pairs the two calls.
      reader.endMessage(token);
      return builder.build();
    }
    @Override
    public ExerciseDataEvent redact(ExerciseDataEvent value) {
      Builder builder = value.newBuilder();
      // Elements are redacted within the builder's own copy from newBuilder, which leaves the
      // original message unchanged.
      Internal.redactElements(builder.packed_exercise_time_meta, ExerciseTimeMeta.ADAPTER);
      // Unknown fields are dropped because their contents cannot be redacted field by field.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
