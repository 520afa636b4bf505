/*
 * Defines an immutable Wire protobuf message with an unsigned play time in seconds under tag 1 and
 * a foreground flag under tag 2. Instances come from the constructors, the Builder, or the private
 * adapter's decode, which fills a Builder and calls build(). encode and encodedSize skip null
 * fields and write kept unknown bytes last, so unrecognised tags survive a round trip.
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

public final class SystemAudioDuration extends Message<SystemAudioDuration, SystemAudioDuration.Builder> {
  public static final ProtoAdapter<SystemAudioDuration> ADAPTER = new SystemAudioDurationAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * Neither the constructors nor decode fill in these defaults, so a missing play_sec or
   * in_foreground is null rather than 0 or false.
   */
  public static final Integer DEFAULT_PLAY_SEC = 0;

  public static final Boolean DEFAULT_IN_FOREGROUND = false;

  /**
   * Written as an unsigned 32-bit varint but held in a signed Integer, so wire values at or above
   * 2^31 read back as negative numbers.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer play_sec;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean in_foreground;

  /**
   * Equivalent to passing ByteString.EMPTY as the unknown fields.
   */
  public SystemAudioDuration(Integer play_sec, Boolean in_foreground) {
    this(play_sec, in_foreground, ByteString.EMPTY);
  }

  public SystemAudioDuration(Integer play_sec, Boolean in_foreground, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.play_sec = play_sec;
    this.in_foreground = in_foreground;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.play_sec = play_sec;
    builder.in_foreground = in_foreground;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SystemAudioDuration)) return false;
    SystemAudioDuration o = (SystemAudioDuration) other;
    // Retained unknown bytes take part in equality along with both fields, and nulls compare equal
    // only to nulls.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(play_sec, o.play_sec)
        && Internal.equals(in_foreground, o.in_foreground);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, with 0 meaning not computed yet; a null field
    // contributes 0 to the 37-based mix.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (play_sec != null ? play_sec.hashCode() : 0);
      result = result * 37 + (in_foreground != null ? in_foreground.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (play_sec != null) builder.append(", play_sec=").append(play_sec);
    if (in_foreground != null) builder.append(", in_foreground=").append(in_foreground);
    // For example, play_sec=30 with in_foreground unset gives "SystemAudioDuration{play_sec=30}";
    // with both unset the result is "SystemAudioDuration{}".
    return builder.replace(0, 2, "SystemAudioDuration{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SystemAudioDuration, Builder> {
    public Integer play_sec;

    public Boolean in_foreground;

    public Builder() {
    }

    public Builder play_sec(Integer play_sec) {
      this.play_sec = play_sec;
      return this;
    }

    public Builder in_foreground(Boolean in_foreground) {
      this.in_foreground = in_foreground;
      return this;
    }

    @Override
    public SystemAudioDuration build() {
      return new SystemAudioDuration(play_sec, in_foreground, buildUnknownFields());
    }
  }

  private static final class SystemAudioDurationAdapter extends ProtoAdapter<SystemAudioDuration> {
    SystemAudioDurationAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, SystemAudioDuration.class);
    }

    @Override
    public int encodedSize(SystemAudioDuration value) {
      // Must match encode. For example, play_sec=300 takes a tag byte plus a two-byte varint (3
      // bytes), and in_foreground=true takes a tag byte plus one value byte (2 bytes), so the size
      // is 5 with no unknown fields.
      return (value.play_sec != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.play_sec) : 0)
          + (value.in_foreground != null ? ProtoAdapter.BOOL.encodedSizeWithTag(2, value.in_foreground) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SystemAudioDuration value) throws IOException {
      if (value.play_sec != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.play_sec);
      if (value.in_foreground != null) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.in_foreground);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SystemAudioDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage is passed to endMessage after the loop, which ends this
      // message's span in the reader.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message; a repeated tag overwrites the earlier value
      // through the setter.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.play_sec(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.in_foreground(ProtoAdapter.BOOL.decode(reader)); break;
          // Unrecognised tags are read with the raw adapter for their wire encoding and kept as
          // unknown fields, so encode writes them back after the two known ones.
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
    public SystemAudioDuration redact(SystemAudioDuration value) {
      // Neither field is a nested message, so both are kept as they are and redaction only drops
      // the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
