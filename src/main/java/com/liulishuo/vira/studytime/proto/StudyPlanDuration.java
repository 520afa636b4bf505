/*
 * Defines an immutable Wire protobuf message that pairs two nested messages, a Duration under tag
 * 1 and a WordsDuration under tag 2. It is built through the constructors or the Builder and
 * serialised by the private adapter. Each nested value is sized, encoded, decoded and redacted by
 * that type's own ADAPTER. Tags outside 1 and 2 are kept as unknown bytes and written back after
 * the known fields.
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

public final class StudyPlanDuration extends Message<StudyPlanDuration, StudyPlanDuration.Builder> {
  /**
   * Handed to every instance by the constructor and used by Message for serialisation.
   */
  public static final ProtoAdapter<StudyPlanDuration> ADAPTER = new StudyPlanDurationAdapter();

  private static final long serialVersionUID = 0L;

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
   * Equivalent to passing ByteString.EMPTY as the unknown fields.
   */
  public StudyPlanDuration(Duration duration, WordsDuration words) {
    this(duration, words, ByteString.EMPTY);
  }

  public StudyPlanDuration(Duration duration, WordsDuration words, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.duration = duration;
    this.words = words;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The nested messages are shared by reference with the Builder, not copied; unknown bytes are
    // carried over, so an unchanged build() is equal to this message.
    builder.duration = duration;
    builder.words = words;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StudyPlanDuration)) return false;
    StudyPlanDuration o = (StudyPlanDuration) other;
    // Messages with equal nested values but different retained unknown bytes compare unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(duration, o.duration)
        && Internal.equals(words, o.words);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, with 0 meaning not computed yet; a null nested
    // message contributes 0 to the 37-based mix.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (duration != null ? duration.hashCode() : 0);
      result = result * 37 + (words != null ? words.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (duration != null) builder.append(", duration=").append(duration);
    if (words != null) builder.append(", words=").append(words);
    // With only duration set, ", duration=…" has its leading ", " replaced to give
    // "StudyPlanDuration{duration=…}"; with neither set the result is "StudyPlanDuration{}".
    return builder.replace(0, 2, "StudyPlanDuration{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<StudyPlanDuration, Builder> {
    public Duration duration;

    public WordsDuration words;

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

    @Override
    public StudyPlanDuration build() {
      return new StudyPlanDuration(duration, words, buildUnknownFields());
    }
  }

  private static final class StudyPlanDurationAdapter extends ProtoAdapter<StudyPlanDuration> {
    StudyPlanDurationAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, StudyPlanDuration.class);
    }

    @Override
    public int encodedSize(StudyPlanDuration value) {
      // Each nested message costs its tag, a length prefix and its own encoded size, and the
      // retained unknown bytes are counted as they are; this must match what encode writes.
      return (value.duration != null ? Duration.ADAPTER.encodedSizeWithTag(1, value.duration) : 0)
          + (value.words != null ? WordsDuration.ADAPTER.encodedSizeWithTag(2, value.words) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, StudyPlanDuration value) throws IOException {
      if (value.duration != null) Duration.ADAPTER.encodeWithTag(writer, 1, value.duration);
      if (value.words != null) WordsDuration.ADAPTER.encodeWithTag(writer, 2, value.words);
      // Unknown bytes always follow the two known fields in the output.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StudyPlanDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag 1 or 2 replaces the earlier nested value instead of merging the two.
          case 1: builder.duration(Duration.ADAPTER.decode(reader)); break;
          case 2: builder.words(WordsDuration.ADAPTER.decode(reader)); break;
          // An unrecognised tag is decoded with the raw adapter for its wire encoding and kept, so
          // re-encoding preserves it.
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
    public StudyPlanDuration redact(StudyPlanDuration value) {
      Builder builder = value.newBuilder();
      // Each present nested message is redacted by its own adapter, so redaction rules live in
      // Duration and WordsDuration; unknown fields are then cleared.
      if (builder.duration != null) builder.duration = Duration.ADAPTER.redact(builder.duration);
      if (builder.words != null) builder.words = WordsDuration.ADAPTER.redact(builder.words);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
