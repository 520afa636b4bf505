/*
 * Holds one protobuf message of three optional time fields and converts it to and from the wire
 * format through a Wire ProtoAdapter. A caller fills a Builder and calls build. ADAPTER's encode
 * writes each non-null field with its tag and then any unknown fields; decode reads tags back into
 * a fresh Builder. Unknown tags survive a decode/encode round trip, and redact drops them.
 * Instances are immutable, and equals, hashCode and toString all cover the three fields plus the
 * unknown bytes.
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

/**
 * 需要的时间信息，主要包括以下部分：
 * 1. timezone offset
 * 2. client time
 * 3. diff from server time
 */
public final class ActionTime extends Message<ActionTime, ActionTime.Builder> {
  /**
   * Single codec for this type, also handed to Message in the constructor so inherited encoding
   * goes through it.
   */
  public static final ProtoAdapter<ActionTime> ADAPTER = new ActionTimeAdapter();

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_CLIENT_TIMEZONE_OFFSET_SEC = 0;

  public static final Long DEFAULT_CLIENT_TIMESTAMP_SEC = 0L;

  public static final Long DEFAULT_DIFF_FROM_SERVER_SEC = 0L;

  /**
   * 时区偏移，单位是秒
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer client_timezone_offset_sec;

  /**
   * client 本地时间戳，单位是秒
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long client_timestamp_sec;

  /**
   * client 时间与 server 时间的差异，单位是秒
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long diff_from_server_sec;

  public ActionTime(Integer client_timezone_offset_sec, Long client_timestamp_sec,
      Long diff_from_server_sec) {
    this(client_timezone_offset_sec, client_timestamp_sec, diff_from_server_sec, ByteString.EMPTY);
  }

  /**
   * Full constructor used by build and decode; unknownFields carries bytes of tags this type does
   * not read so they can be written out again. Any field may be null, which means it is absent on
   * the wire.
   */
  public ActionTime(Integer client_timezone_offset_sec, Long client_timestamp_sec,
      Long diff_from_server_sec, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.client_timezone_offset_sec = client_timezone_offset_sec;
    this.client_timestamp_sec = client_timestamp_sec;
    this.diff_from_server_sec = diff_from_server_sec;
  }

  @Override
  public Builder newBuilder() {
    // Copies the current values and unknown fields into a new Builder, so editing and rebuilding
    // leaves this instance unchanged.
    Builder builder = new Builder();
    builder.client_timezone_offset_sec = client_timezone_offset_sec;
    builder.client_timestamp_sec = client_timestamp_sec;
    builder.diff_from_server_sec = diff_from_server_sec;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ActionTime)) return false;
    ActionTime o = (ActionTime) other;
    // Unknown bytes take part in equality, so two messages with the same three fields but
    // different unknown tags are not equal; Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(client_timezone_offset_sec, o.client_timezone_offset_sec)
        && Internal.equals(client_timestamp_sec, o.client_timestamp_sec)
        && Internal.equals(diff_from_server_sec, o.diff_from_server_sec);
  }

  @Override
  public int hashCode() {
    // hashCode is a cache field inherited from Message, and 0 means not yet computed, so a hash
    // that really works out to 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the field's hash, with 0 for null, so the order of
      // fields matters to the result.
      result = result * 37 + (client_timezone_offset_sec != null ? client_timezone_offset_sec.hashCode() : 0);
      result = result * 37 + (client_timestamp_sec != null ? client_timestamp_sec.hashCode() : 0);
      result = result * 37 + (diff_from_server_sec != null ? diff_from_server_sec.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (client_timezone_offset_sec != null) builder.append(", client_timezone_offset_sec=").append(client_timezone_offset_sec);
    if (client_timestamp_sec != null) builder.append(", client_timestamp_sec=").append(client_timestamp_sec);
    if (diff_from_server_sec != null) builder.append(", diff_from_server_sec=").append(diff_from_server_sec);
    // Each present field was prefixed with ", ", so replacing the first two characters swaps the
    // leading separator for the type name. With no field set the buffer is empty, replace clamps
    // its end to length 0, and the result is ActionTime{}.
    return builder.replace(0, 2, "ActionTime{").append('}').toString();
  }

  private static final class ActionTimeAdapter extends ProtoAdapter<ActionTime> {
    ActionTimeAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, ActionTime.class);
    }

    @Override
    public int encodedSize(ActionTime value) {
      // Must match what encode writes. Example: a timezone offset of 28800 needs a 1-byte key plus
      // a 3-byte varint, 4 bytes in all; a diff of -5 as INT64 is sign-extended to a 10-byte
      // varint, 11 bytes with its key.
      return (value.client_timezone_offset_sec != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.client_timezone_offset_sec) : 0)
          + (value.client_timestamp_sec != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.client_timestamp_sec) : 0)
          + (value.diff_from_server_sec != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.diff_from_server_sec) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ActionTime value) throws IOException {
      if (value.client_timezone_offset_sec != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.client_timezone_offset_sec);
      // UINT64 writes the Long's bits as unsigned, so a negative timestamp becomes a 10-byte
      // varint and reads back as the same negative Long.
      if (value.client_timestamp_sec != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.client_timestamp_sec);
      if (value.diff_from_server_sec != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.diff_from_server_sec);
      // Unknown fields go last, after the known tags, writing back what decode collected.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ActionTime decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bounds; if a known tag repeats, the later
      // value replaces the earlier one.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.client_timezone_offset_sec(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.client_timestamp_sec(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.diff_from_server_sec(ProtoAdapter.INT64.decode(reader)); break;
          // Tags not handled above are read by their wire type and kept as unknown fields instead
          // of being dropped, so they survive a round trip.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Pairs with beginMessage; the token restores the reader's bounds for any enclosing message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ActionTime redact(ActionTime value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable holder whose public fields may be set directly or through the chaining setters; build
   * takes whatever they hold, nulls included.
   */
  public static final class Builder extends Message.Builder<ActionTime, Builder> {
    public Integer client_timezone_offset_sec;

    public Long client_timestamp_sec;

    public Long diff_from_server_sec;

    public Builder() {
    }

    public Builder client_timezone_offset_sec(Integer client_timezone_offset_sec) {
      this.client_timezone_offset_sec = client_timezone_offset_sec;
      return this;
    }

    public Builder client_timestamp_sec(Long client_timestamp_sec) {
      this.client_timestamp_sec = client_timestamp_sec;
      return this;
    }

    public Builder diff_from_server_sec(Long diff_from_server_sec) {
      this.diff_from_server_sec = diff_from_server_sec;
      return this;
    }

    @Override
    public ActionTime build() {
      return new ActionTime(client_timezone_offset_sec, client_timestamp_sec, diff_from_server_sec, super.buildUnknownFields());
    }
  }
}
