/*
 * Carries a single study-time Duration as protobuf field 1 and codes it through ADAPTER, which
 * hands the nested value to Duration.ADAPTER. A Builder gathers the field and any unknown tags met
 * while decoding, and build freezes them into an immutable instance. Encoding writes the Duration
 * only when it is present and then the kept unknown bytes. Redact recurses into the Duration
 * before dropping unknown fields.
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

public final class CollectionDuration extends Message<CollectionDuration, CollectionDuration.Builder> {
  public static final ProtoAdapter<CollectionDuration> ADAPTER = new CollectionDurationAdapter();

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
   * Creates a message with no unknown fields; with a null duration it encodes to zero bytes.
   */
  public CollectionDuration(Duration duration) {
    this(duration, ByteString.EMPTY);
  }

  public CollectionDuration(Duration duration, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.duration = duration;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.duration = duration;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CollectionDuration)) return false;
    CollectionDuration o = (CollectionDuration) other;
    // Equal only when both the Duration, compared deeply with null equal to null, and the unknown
    // bytes match.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(duration, o.duration);
  }

  @Override
  public int hashCode() {
    // Cached hash from Message, where 0 means unset; with a null duration the result is the
    // unknown-bytes hash times 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (duration != null ? duration.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (duration != null) builder.append(", duration=").append(duration);
    // The leading ", " is swapped for the type name; with no duration the result is
    // CollectionDuration{}.
    return builder.replace(0, 2, "CollectionDuration{").append('}').toString();
  }

  private static final class CollectionDurationAdapter extends ProtoAdapter<CollectionDuration> {
    CollectionDurationAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, CollectionDuration.class);
    }

    @Override
    public int encodedSize(CollectionDuration value) {
      // Kept in step with encode: a null duration adds 0, so only the unknown bytes count.
      return (value.duration != null ? Duration.ADAPTER.encodedSizeWithTag(1, value.duration) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CollectionDuration value) throws IOException {
      if (value.duration != null) Duration.ADAPTER.encodeWithTag(writer, 1, value.duration);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CollectionDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads until nextTag reports -1 at the message end; a repeated tag 1 keeps the last
      // Duration.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.duration(Duration.ADAPTER.decode(reader)); break;
          // Any other tag is decoded by its raw wire type and stored so encode can write it back
          // unchanged.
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
    public CollectionDuration redact(CollectionDuration value) {
      Builder builder = value.newBuilder();
      // Redacts the nested Duration first, then clears this level's unknown fields.
      if (builder.duration != null) builder.duration = Duration.ADAPTER.redact(builder.duration);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable builder; duration may be assigned directly or through the chaining setter.
   */
  public static final class Builder extends Message.Builder<CollectionDuration, Builder> {
    public Duration duration;

    public Builder() {
    }

    public Builder duration(Duration duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public CollectionDuration build() {
      return new CollectionDuration(duration, super.buildUnknownFields());
    }
  }
}
