/*
 * Immutable protobuf message built on the Wire runtime, with seven optional fields: strings at
 * tags 1, 3, 4 and 5, a uint64 at tag 2, a Platform.Kind enum at tag 6 and a nested ActionTime
 * message at tag 7. It follows the same pattern as ActionTime: a Builder for construction,
 * newBuilder to copy out, and a shared adapter that encodes non-null fields in tag order plus the
 * unknown bytes and decodes tag by tag. The nested ActionTime takes part in equality, hashing,
 * printing, sizing and redaction through its own methods and adapter.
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

public final class BasicData extends Message<BasicData, BasicData.Builder> {

  /**
   * Shared by every instance through the constructor; encoding delegates tag 6 to
   * Platform.Kind.ADAPTER and tag 7 to ActionTime.ADAPTER.
   */
  public static final ProtoAdapter<BasicData> ADAPTER = new BasicDataAdapter();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_APP_ID = "";

  /**
   * Not applied here: fields left null are omitted on the wire rather than written with these
   * defaults.
   */
  public static final Long DEFAULT_USER_ID = 0L;

  public static final String DEFAULT_DEVICE_ID = "";

  public static final String DEFAULT_OS_VERSION = "";

  public static final String DEFAULT_APP_VERSION = "";

  /**
   * Only a declared default; this class does not turn a null platform into INVALID.
   */
  public static final Platform.Kind DEFAULT_PLATFORM = Platform.Kind.INVALID;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long user_id;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String device_id;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String os_version;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_version;

  /**
   * Enum values are written as varints, and an incoming number with no matching constant does not
   * fill this field (see decode).
   */
  @WireField(
      tag = 6,
      adapter = "com.liulishuo.net.data_event.vira.Platform$Kind#ADAPTER"
  )
  public final Platform.Kind platform;

  /**
   * Compared, hashed and printed through ActionTime's own methods, so two BasicData are equal only
   * if their action times match field by field and in unknown fields too.
   */
  @WireField(
      tag = 7,
      adapter = "com.liulishuo.net.data_event.vira.ActionTime#ADAPTER"
  )
  public final ActionTime action_time;

  public BasicData(String app_id, Long user_id, String device_id, String os_version, String app_version, Platform.Kind platform, ActionTime action_time) {
    this(app_id, user_id, device_id, os_version, app_version, platform, action_time, ByteString.EMPTY);
  }

  /**
   * The full constructor, used by build(); unknown fields go to the Message base, which returns
   * them from unknownFields().
   */
  public BasicData(String app_id, Long user_id, String device_id, String os_version, String app_version, Platform.Kind platform, ActionTime action_time, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.app_id = app_id;
    this.user_id = user_id;
    this.device_id = device_id;
    this.os_version = os_version;
    this.app_version = app_version;
    this.platform = platform;
    this.action_time = action_time;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.app_id = app_id;
    builder.user_id = user_id;
    builder.device_id = device_id;
    builder.os_version = os_version;
    builder.app_version = app_version;
    builder.platform = platform;
    builder.action_time = action_time;
    // Carrying the unknown fields into the builder keeps them when a copy is edited and rebuilt.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BasicData)) return false;
    BasicData o = (BasicData) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(app_id, o.app_id)
        && Internal.equals(user_id, o.user_id)
        && Internal.equals(device_id, o.device_id)
        && Internal.equals(os_version, o.os_version)
        && Internal.equals(app_version, o.app_version)
        && Internal.equals(platform, o.platform)
        && Internal.equals(action_time, o.action_time);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero means not yet computed, and the result is then stored in the inherited field; the
    // action_time term calls ActionTime.hashCode, which caches its own value too.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (app_id != null ? app_id.hashCode() : 0);
      result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
      result = result * 37 + (device_id != null ? device_id.hashCode() : 0);
      result = result * 37 + (os_version != null ? os_version.hashCode() : 0);
      result = result * 37 + (app_version != null ? app_version.hashCode() : 0);
      result = result * 37 + (platform != null ? platform.hashCode() : 0);
      result = result * 37 + (action_time != null ? action_time.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (app_id != null) builder.append(", app_id=").append(app_id);
    if (user_id != null) builder.append(", user_id=").append(user_id);
    if (device_id != null) builder.append(", device_id=").append(device_id);
    if (os_version != null) builder.append(", os_version=").append(os_version);
    if (app_version != null) builder.append(", app_version=").append(app_version);
    if (platform != null) builder.append(", platform=").append(platform);
    if (action_time != null) builder.append(", action_time=").append(action_time);
    // Drops the leading ", " of the first part, so user_id 5 alone gives "BasicData{user_id=5}";
    // action_time prints through ActionTime.toString, e.g. "action_time=ActionTime{timezone=8}".
    return builder.replace(0, 2, "BasicData{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<BasicData, Builder> {
    public String app_id;

    public Long user_id;

    public String device_id;

    public String os_version;

    public String app_version;

    public Platform.Kind platform;

    public ActionTime action_time;

    public Builder app_id(String app_id) {
      this.app_id = app_id;
      return this;
    }

    public Builder user_id(Long user_id) {
      this.user_id = user_id;
      return this;
    }

    public Builder device_id(String device_id) {
      this.device_id = device_id;
      return this;
    }

    public Builder os_version(String os_version) {
      this.os_version = os_version;
      return this;
    }

    public Builder app_version(String app_version) {
      this.app_version = app_version;
      return this;
    }

    public Builder platform(Platform.Kind platform) {
      this.platform = platform;
      return this;
    }

    public Builder action_time(ActionTime action_time) {
      this.action_time = action_time;
      return this;
    }

    @Override
    public BasicData build() {
      return new BasicData(app_id, user_id, device_id, os_version, app_version, platform, action_time, super.buildUnknownFields());
    }
  }

  private static final class BasicDataAdapter extends ProtoAdapter<BasicData> {
    BasicDataAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, BasicData.class);
    }

    @Override
    public int encodedSize(BasicData value) {
      // Must match encode byte for byte: each non-null field's tag-plus-value size, where the
      // nested action_time also counts its length prefix, plus the raw unknown-field length.
      return (value.app_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_id) : 0)
          + (value.user_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.user_id) : 0)
          + (value.device_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.device_id) : 0)
          + (value.os_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.os_version) : 0)
          + (value.app_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.app_version) : 0)
          + (value.platform != null ? Platform.Kind.ADAPTER.encodedSizeWithTag(6, value.platform) : 0)
          + (value.action_time != null ? ActionTime.ADAPTER.encodedSizeWithTag(7, value.action_time) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, BasicData value) throws IOException {
      if (value.app_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_id);
      if (value.user_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.user_id);
      if (value.device_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.device_id);
      if (value.os_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.os_version);
      if (value.app_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.app_version);
      if (value.platform != null) Platform.Kind.ADAPTER.encodeWithTag(writer, 6, value.platform);
      if (value.action_time != null) ActionTime.ADAPTER.encodeWithTag(writer, 7, value.action_time);
      // Unknown fields go last, as raw bytes that already carry their own tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public BasicData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage bounds this message's bytes and nextTag returns -1 at that bound, so a nested
      // ActionTime decoded at tag 7 consumes only its own bytes; endMessage must receive the same
      // token.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.app_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.user_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.device_id(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.os_version(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.app_version(ProtoAdapter.STRING.decode(reader)); break;
          case 6: {
            // A number with no Platform.Kind constant raises EnumConstantNotFoundException. Its
            // value is then kept as an unknown varint under tag 6, so decoding does not fail and
            // re-encoding writes the same number, while platform is not set from it.
            try {
              builder.platform(Platform.Kind.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // Decodes the embedded ActionTime with its own adapter, which keeps that message's
          // unknown fields separately.
          case 7: builder.action_time(ActionTime.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag is read raw by its wire encoding and stored, so newer fields
            // round-trip.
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
    public BasicData redact(BasicData value) {
      Builder builder = value.newBuilder();
      // Redaction recurses into the nested message so its unknown fields are dropped as well; no
      // known field here is marked redacted, so the values stay.
      if (builder.action_time != null) builder.action_time = ActionTime.ADAPTER.redact(builder.action_time);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
