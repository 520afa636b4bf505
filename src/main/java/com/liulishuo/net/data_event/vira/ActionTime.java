/*
 * Immutable protobuf message built on the Wire runtime, with three optional fields: a signed int32
 * at tag 1, a uint64 at tag 2 and a string at tag 3. Instances come from the constructors or the
 * Builder, and newBuilder copies every field plus the unknown fields back into a Builder for
 * edits. The nested adapter, shared as ADAPTER, sizes and encodes only non-null fields in tag
 * order followed by the preserved unknown bytes. It decodes tag by tag and stores unrecognized
 * tags as unknown fields, so they survive a decode and re-encode.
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

import okio.ByteString;

public final class ActionTime extends Message<ActionTime, ActionTime.Builder> {

  /**
   * One adapter serves all instances; each constructor hands it to the Message base, and other
   * messages refer to it by name in their field annotations.
   */
  public static final ProtoAdapter<ActionTime> ADAPTER = new ActionTimeAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * These proto defaults are not applied by this code: a null field stays null and is left out
   * when encoding.
   */
  public static final Integer DEFAULT_TIMEZONE = 0;

  public static final Long DEFAULT_TIMESTAMP_SEC = 0L;

  public static final String DEFAULT_CLIENT_TIMEZONE = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer timezone;

  /**
   * Carried as uint64 in a signed Long, so a wire value above Long.MAX_VALUE reads back as a
   * negative number.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long timestamp_sec;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String client_timezone;

  public ActionTime(Integer timezone, Long timestamp_sec, String client_timezone) {
    this(timezone, timestamp_sec, client_timezone, ByteString.EMPTY);
  }

  public ActionTime(Integer timezone, Long timestamp_sec, String client_timezone, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.timezone = timezone;
    this.timestamp_sec = timestamp_sec;
    this.client_timezone = client_timezone;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.timezone = timezone;
    builder.timestamp_sec = timestamp_sec;
    builder.client_timezone = client_timezone;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ActionTime)) return false;
    ActionTime o = (ActionTime) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(timezone, o.timezone)
        && Internal.equals(timestamp_sec, o.timestamp_sec)
        && Internal.equals(client_timezone, o.client_timezone);
  }

  @Override
  public int hashCode() {
    // Caches the hash in the base class field, where zero means not yet computed, so a hash that
    // really is zero is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (timezone != null ? timezone.hashCode() : 0);
      result = result * 37 + (timestamp_sec != null ? timestamp_sec.hashCode() : 0);
      result = result * 37 + (client_timezone != null ? client_timezone.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (timezone != null) builder.append(", timezone=").append(timezone);
    if (timestamp_sec != null) builder.append(", timestamp_sec=").append(timestamp_sec);
    if (client_timezone != null) builder.append(", client_timezone=").append(client_timezone);
    // Every part starts with ", ", so replacing the first two characters with the prefix drops the
    // leading separator. Timezone 8 alone gives "ActionTime{timezone=8}", and with all fields null
    // the empty builder becomes "ActionTime{}".
    return builder.replace(0, 2, "ActionTime{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ActionTime, Builder> {
    public Integer timezone;

    public Long timestamp_sec;

    public String client_timezone;

    public Builder timezone(Integer timezone) {
      this.timezone = timezone;
      return this;
    }

    public Builder timestamp_sec(Long timestamp_sec) {
      this.timestamp_sec = timestamp_sec;
      return this;
    }

    public Builder client_timezone(String client_timezone) {
      this.client_timezone = client_timezone;
      return this;
    }

    @Override
    public ActionTime build() {
      return new ActionTime(timezone, timestamp_sec, client_timezone, super.buildUnknownFields());
    }
  }

  private static final class ActionTimeAdapter extends ProtoAdapter<ActionTime> {
    ActionTimeAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, ActionTime.class);
    }

    @Override
    public int encodedSize(ActionTime value) {
      // Must match encode exactly: the tag-plus-value size of each non-null field, plus the raw
      // length of the unknown fields.
      return (value.timezone != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.timezone) : 0)
          + (value.timestamp_sec != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.timestamp_sec) : 0)
          + (value.client_timezone != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.client_timezone) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ActionTime value) throws IOException {
      if (value.timezone != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.timezone);
      if (value.timestamp_sec != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.timestamp_sec);
      if (value.client_timezone != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.client_timezone);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ActionTime decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks this message's bounds, and nextTag returns -1 once those bounds are
      // reached; endMessage must get the same token back after the loop.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.timezone(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.timestamp_sec(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.client_timezone(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // For an unrecognized tag, the value is read by its wire encoding and kept, so fields
            // from a newer schema are written back out unchanged.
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
    public ActionTime redact(ActionTime value) {
      // No field is marked redacted, so only unknown fields are dropped and the known values stay.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
