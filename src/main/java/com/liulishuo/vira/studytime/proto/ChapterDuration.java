/*
 * Wraps a study-time Duration and an ExerciseDuration as one protobuf message under fields 1 and
 * 9, and codes it through ADAPTER. ADAPTER hands each nested field to that type's own ADAPTER.
 * Decoding collects tags into a Builder and keeps unrecognized ones, including any of 2 through 8,
 * as unknown fields that encode writes back after the known ones. Redacting recurses into both
 * nested messages and then drops unknown fields.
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

public final class ChapterDuration extends Message<ChapterDuration, ChapterDuration.Builder> {
  public static final ProtoAdapter<ChapterDuration> ADAPTER = new ChapterDurationAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * 学习时间
   */
  @WireField(
      tag = 1,
      adapter = "com.liulishuo.vira.studytime.proto.Duration#ADAPTER"
  )
  public final Duration duration;

  /**
   * Tag 9 rather than 2; tags 2 to 8 are not read here and end up among the unknown fields.
   */
  @WireField(
      tag = 9,
      adapter = "com.liulishuo.vira.studytime.proto.ExerciseDuration#ADAPTER"
  )
  public final ExerciseDuration exercise;

  public ChapterDuration(Duration duration, ExerciseDuration exercise) {
    this(duration, exercise, ByteString.EMPTY);
  }

  /**
   * Either nested message may be null, in which case its tag is left out of the encoding.
   */
  public ChapterDuration(Duration duration, ExerciseDuration exercise, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.duration = duration;
    this.exercise = exercise;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.duration = duration;
    builder.exercise = exercise;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ChapterDuration)) return false;
    ChapterDuration o = (ChapterDuration) other;
    // Nested messages are compared with their own equals, so equality is deep; the unknown bytes
    // must also match.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(duration, o.duration)
        && Internal.equals(exercise, o.exercise);
  }

  @Override
  public int hashCode() {
    // Cached in Message's hashCode field, where 0 means not computed yet; the nested hashes come
    // from the child messages' own hashCode.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (duration != null ? duration.hashCode() : 0);
      result = result * 37 + (exercise != null ? exercise.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (duration != null) builder.append(", duration=").append(duration);
    if (exercise != null) builder.append(", exercise=").append(exercise);
    // Strips the leading ", " of the first present field; with neither field set the output is
    // ChapterDuration{}.
    return builder.replace(0, 2, "ChapterDuration{").append('}').toString();
  }

  private static final class ChapterDurationAdapter extends ProtoAdapter<ChapterDuration> {
    ChapterDurationAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, ChapterDuration.class);
    }

    @Override
    public int encodedSize(ChapterDuration value) {
      // A nested field's size is its key, its length prefix and its body, which Duration.ADAPTER
      // and ExerciseDuration.ADAPTER work out, plus the raw unknown bytes.
      return (value.duration != null ? Duration.ADAPTER.encodedSizeWithTag(1, value.duration) : 0)
          + (value.exercise != null ? ExerciseDuration.ADAPTER.encodedSizeWithTag(9, value.exercise) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ChapterDuration value) throws IOException {
      if (value.duration != null) Duration.ADAPTER.encodeWithTag(writer, 1, value.duration);
      if (value.exercise != null) ExerciseDuration.ADAPTER.encodeWithTag(writer, 9, value.exercise);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ChapterDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A nested message is decoded within its own length-delimited bounds; a second tag 1
          // replaces the earlier Duration rather than merging with it.
          case 1: builder.duration(Duration.ADAPTER.decode(reader)); break;
          case 9: builder.exercise(ExerciseDuration.ADAPTER.decode(reader)); break;
          default: {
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
    public ChapterDuration redact(ChapterDuration value) {
      Builder builder = value.newBuilder();
      // Each child is replaced by its redacted copy before the unknown bytes of this level are
      // cleared.
      if (builder.duration != null) builder.duration = Duration.ADAPTER.redact(builder.duration);
      if (builder.exercise != null) builder.exercise = ExerciseDuration.ADAPTER.redact(builder.exercise);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * build may be called with either field null; it makes no presence check.
   */
  public static final class Builder extends Message.Builder<ChapterDuration, Builder> {
    public Duration duration;

    public ExerciseDuration exercise;

    public Builder() {
    }

    public Builder duration(Duration duration) {
      this.duration = duration;
      return this;
    }

    public Builder exercise(ExerciseDuration exercise) {
      this.exercise = exercise;
      return this;
    }

    @Override
    public ChapterDuration build() {
      return new ChapterDuration(duration, exercise, super.buildUnknownFields());
    }
  }
}
