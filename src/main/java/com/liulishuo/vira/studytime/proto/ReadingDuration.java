/*
 * Defines an immutable Wire protobuf message with three optional nested durations: duration at tag
 * 1, words at tag 2 and exercise at tag 9. The static ADAPTER sizes, encodes, decodes and redacts
 * it, and Builder collects fields for decode, newBuilder and redact. Bytes for tags it does not
 * declare are kept as unknownFields and written back after the known fields, and they count in
 * equals and hashCode.
 */
package com.liulishuo.vira.studytime.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ReadingDuration extends Message<ReadingDuration, ReadingDuration.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<ReadingDuration> ADAPTER = new ProtoAdapter_ReadingDuration();

  /**
   * Null means absent: encode and encodedSize skip a null field, and decode leaves a field null
   * when its tag never appears.
   */
  @WireField(
      tag = 1,
      adapter = "com.liulishuo.vira.studytime.proto.Duration#ADAPTER"
  )
  public final Duration duration;

  @WireField(
      tag = 2,
      adapter = "com.liulishuo.vira.studytime.proto.WordsDuration#ADAPTER"
  )
  public final WordsDuration words;

  /**
   * Tags 3 to 8 are not declared, so they decode into unknownFields.
   */
  @WireField(
      tag = 9,
      adapter = "com.liulishuo.vira.studytime.proto.ExerciseDuration#ADAPTER"
  )
  public final ExerciseDuration exercise;

  public ReadingDuration(Duration duration, WordsDuration words, ExerciseDuration exercise) {
    this(duration, words, exercise, ByteString.EMPTY);
  }

  public ReadingDuration(Duration duration, WordsDuration words, ExerciseDuration exercise,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.duration = duration;
    this.words = words;
    this.exercise = exercise;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.duration = duration;
    builder.words = words;
    builder.exercise = exercise;
    // Unknown fields are carried over, so a rebuilt message keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ReadingDuration)) return false;
    ReadingDuration o = (ReadingDuration) other;
    // Unknown bytes are compared too, so two messages with equal fields but different unknown tags
    // are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(duration, o.duration)
        && Internal.equals(words, o.words)
        && Internal.equals(exercise, o.exercise);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // hash that works out to 0 is recomputed on every call. Each step multiplies by 37 and then
    // adds the next field's hash, using 0 for a null field.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (duration != null ? duration.hashCode() : 0);
      result = result * 37 + (words != null ? words.hashCode() : 0);
      result = result * 37 + (exercise != null ? exercise.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each part starts with ", " so that replace can swap the first two characters for the class
    // prefix. With all fields null the buffer is empty, and replace still yields
    // ReadingDuration{}.
    if (duration != null) builder.append(", duration=").append(duration);
    if (words != null) builder.append(", words=").append(words);
    if (exercise != null) builder.append(", exercise=").append(exercise);
    return builder.replace(0, 2, "ReadingDuration{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ReadingDuration, Builder> {
    public Duration duration;

    public WordsDuration words;

    public ExerciseDuration exercise;

    public Builder() {
    }

    public Builder duration(Duration duration) {
      this.duration = duration;
      return this;
    }

    public Builder words(WordsDuration words) {
      this.words = words;
      return this;
    }

    public Builder exercise(ExerciseDuration exercise) {
      this.exercise = exercise;
      return this;
    }

    @Override
    public ReadingDuration build() {
      return new ReadingDuration(duration, words, exercise, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ReadingDuration extends ProtoAdapter<ReadingDuration> {
    public ProtoAdapter_ReadingDuration() {
      super(FieldEncoding.LENGTH_DELIMITED, ReadingDuration.class);
    }

    @Override
    public int encodedSize(ReadingDuration value) {
      // For example, with only words set the size is words' size with tag 2 plus the unknown byte
      // count; each null field adds 0.
      return (value.duration != null ? Duration.ADAPTER.encodedSizeWithTag(1, value.duration) : 0)
          + (value.words != null ? WordsDuration.ADAPTER.encodedSizeWithTag(2, value.words) : 0)
          + (value.exercise != null ? ExerciseDuration.ADAPTER.encodedSizeWithTag(9, value.exercise) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ReadingDuration value) throws IOException {
      if (value.duration != null) Duration.ADAPTER.encodeWithTag(writer, 1, value.duration);
      if (value.words != null) WordsDuration.ADAPTER.encodeWithTag(writer, 2, value.words);
      if (value.exercise != null) ExerciseDuration.ADAPTER.encodeWithTag(writer, 9, value.exercise);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ReadingDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be given back to endMessage to close this message's
      // bounds, and nextTag returns -1 at that end.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag overwrites the earlier value, because each case calls the setter again.
          case 1: builder.duration(Duration.ADAPTER.decode(reader)); break;
          case 2: builder.words(WordsDuration.ADAPTER.decode(reader)); break;
          case 9: builder.exercise(ExerciseDuration.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire encoding and kept as an
            // unknown field.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ReadingDuration redact(ReadingDuration value) {
      // Redacts each nested message through its own adapter and then drops all unknown fields.
      Builder builder = value.newBuilder();
      if (builder.duration != null) builder.duration = Duration.ADAPTER.redact(builder.duration);
      if (builder.words != null) builder.words = WordsDuration.ADAPTER.redact(builder.words);
      if (builder.exercise != null) builder.exercise = ExerciseDuration.ADAPTER.redact(builder.exercise);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
