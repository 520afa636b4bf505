/*
 * Defines the protobuf message that pairs an optional Duration with an optional WordsDuration, on
 * the Wire runtime. Instances are immutable: to change one, call newBuilder, set fields on the
 * Builder, then call build, which carries unknown fields across. The nested adapter writes tag 1
 * and then tag 2 on the wire. On decoding, it keeps tags it does not recognise as unknown fields,
 * so re-encoding does not lose them. Redaction clears those unknown bytes and redacts both nested
 * messages.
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

public final class ReviewDuration extends Message<ReviewDuration, ReviewDuration.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Shared codec used by Wire for encoding, decoding, sizing and redaction; the constructor passes
   * it to Message so the instance can serialize itself.
   */
  public static final ProtoAdapter<ReviewDuration> ADAPTER = new ProtoAdapter_ReviewDuration();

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

  public ReviewDuration(Duration duration, WordsDuration words) {
    this(duration, words, ByteString.EMPTY);
  }

  public ReviewDuration(Duration duration, WordsDuration words, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.duration = duration;
    this.words = words;
  }

  /**
   * Copies the field references and the unknown-field bytes, so build() on an unchanged builder
   * yields a message equal to this one.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.duration = duration;
    builder.words = words;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ReviewDuration)) return false;
    ReviewDuration o = (ReviewDuration) other;
    // Null-safe comparison that also counts unknown fields: two messages with the same known
    // fields but different extra tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(duration, o.duration)
        && Internal.equals(words, o.words);
  }

  @Override
  public int hashCode() {
    // Caches the hash in the inherited hashCode field, where 0 means not yet computed. For
    // example, starting from unknown-field hash r with a duration hashing to 5 and words null, the
    // result is (r*37+5)*37. A true result of 0 is simply recomputed on every call.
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
    // Each present field adds a leading ", " and the first two characters are swapped for the
    // class prefix. With no fields set, replace on the empty builder clamps its end and yields
    // "ReviewDuration{}".
    return builder.replace(0, 2, "ReviewDuration{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ReviewDuration, Builder> {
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
    public ReviewDuration build() {
      // Unknown fields gathered through addUnknownField during decode are attached to the built
      // message.
      return new ReviewDuration(duration, words, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ReviewDuration extends ProtoAdapter<ReviewDuration> {
    public ProtoAdapter_ReviewDuration() {
      super(FieldEncoding.LENGTH_DELIMITED, ReviewDuration.class);
    }

    @Override
    public int encodedSize(ReviewDuration value) {
      return (value.duration != null ? Duration.ADAPTER.encodedSizeWithTag(1, value.duration) : 0)
          + (value.words != null ? WordsDuration.ADAPTER.encodedSizeWithTag(2, value.words) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ReviewDuration value) throws IOException {
      if (value.duration != null) Duration.ADAPTER.encodeWithTag(writer, 1, value.duration);
      if (value.words != null) WordsDuration.ADAPTER.encodeWithTag(writer, 2, value.words);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ReviewDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bounds, which beginMessage set; endMessage
      // must follow with the same token.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.duration(Duration.ADAPTER.decode(reader)); break;
          case 2: builder.words(WordsDuration.ADAPTER.decode(reader)); break;
          // An unrecognised tag is read with the raw adapter for its wire type and stored, so the
          // bytes are written back unchanged by encode.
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
    public ReviewDuration redact(ReviewDuration value) {
      // Nested messages are replaced by their redacted copies and unknown fields are dropped,
      // because their contents cannot be inspected here.
      Builder builder = value.newBuilder();
      if (builder.duration != null) builder.duration = Duration.ADAPTER.redact(builder.duration);
      if (builder.words != null) builder.words = WordsDuration.ADAPTER.redact(builder.words);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
