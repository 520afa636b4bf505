/*
 * Defines an immutable Wire protobuf message holding a user id, a device id, OS and app version
 * strings, a platform enum and a nested ActionTime. Instances come from the constructors, from the
 * mutable Builder, or from the private adapter's decode, which fills a Builder tag by tag and then
 * calls build(). Every instance hands the shared ADAPTER to Message, which uses it for encoding.
 * encodedSize and encode skip null fields and append kept unknown bytes last, so fields this class
 * does not recognise survive a decode–encode round trip.
 */
package com.liulishuo.vira.studytime.proto;

import com.liulishuo.net.data_event.vira.Platform;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class StudyDurationMeta extends Message<StudyDurationMeta, StudyDurationMeta.Builder> {
  /**
   * Passed to every instance through the superclass constructor, and the single place where
   * sizing, encoding, decoding and redaction are defined.
   */
  public static final ProtoAdapter<StudyDurationMeta> ADAPTER = new StudyDurationMetaAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * The constructors and decode never apply these DEFAULT_ values: a field missing from the
   * payload stays null in the built message.
   */
  public static final Long DEFAULT_USER_ID = 0L;

  public static final String DEFAULT_DEVICE_ID = "";

  public static final String DEFAULT_OS_VERSION = "";

  public static final String DEFAULT_APP_VERSION = "";

  /**
   * A wire number with no matching Platform.Kind constant does not turn into this value; decode
   * keeps it as an unknown field instead.
   */
  public static final Platform.Kind DEFAULT_PLATFORM = Platform.Kind.INVALID;

  /**
   * Read and written as an unsigned varint under tag 1 but held in a signed Long, so wire values
   * at or above 2^63 show up as negative numbers in Java.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long user_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String device_id;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String os_version;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_version;

  @WireField(
      tag = 5,
      adapter = "com.liulishuo.net.data_event.vira.Platform$Kind#ADAPTER"
  )
  public final Platform.Kind platform;

  /**
   * Nested message written length-delimited under tag 6 through ActionTime's own adapter, which
   * also handles its redaction.
   */
  @WireField(
      tag = 6,
      adapter = "com.liulishuo.vira.studytime.proto.ActionTime#ADAPTER"
  )
  public final ActionTime action_time;

  public StudyDurationMeta(Long user_id, String device_id, String os_version, String app_version,
      Platform.Kind platform, ActionTime action_time) {
    // Convenience form with no unknown fields, equivalent to passing ByteString.EMPTY.
    this(user_id, device_id, os_version, app_version, platform, action_time, ByteString.EMPTY);
  }

  public StudyDurationMeta(Long user_id, String device_id, String os_version, String app_version,
      Platform.Kind platform, ActionTime action_time, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.user_id = user_id;
    this.device_id = device_id;
    this.os_version = os_version;
    this.app_version = app_version;
    this.platform = platform;
    this.action_time = action_time;
  }

  @Override
  public Builder newBuilder() {
    // Copies each field into a fresh Builder along with the unknown bytes, so calling build()
    // without changes yields an equal message; action_time is shared by reference, not copied.
    Builder builder = new Builder();
    builder.user_id = user_id;
    builder.device_id = device_id;
    builder.os_version = os_version;
    builder.app_version = app_version;
    builder.platform = platform;
    builder.action_time = action_time;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StudyDurationMeta)) return false;
    StudyDurationMeta o = (StudyDurationMeta) other;
    // Unknown bytes are compared first, so two messages whose known fields match but whose
    // retained unknown fields differ are unequal; Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(user_id, o.user_id)
        && Internal.equals(device_id, o.device_id)
        && Internal.equals(os_version, o.os_version)
        && Internal.equals(app_version, o.app_version)
        && Internal.equals(platform, o.platform)
        && Internal.equals(action_time, o.action_time);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed. Each field
    // is folded in with multiplier 37, and a null field adds 0. A result that is genuinely 0 is
    // recomputed on each call and gives the same value.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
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
    if (user_id != null) builder.append(", user_id=").append(user_id);
    if (device_id != null) builder.append(", device_id=").append(device_id);
    if (os_version != null) builder.append(", os_version=").append(os_version);
    if (app_version != null) builder.append(", app_version=").append(app_version);
    if (platform != null) builder.append(", platform=").append(platform);
    if (action_time != null) builder.append(", action_time=").append(action_time);
    // Each present field adds a leading ", ", and replace swaps the first two characters for the
    // class prefix. For example, ", user_id=5, device_id=abc" becomes
    // "StudyDurationMeta{user_id=5, device_id=abc}". With every field null the builder is empty,
    // replace clamps its end to the length, and the result is "StudyDurationMeta{}".
    return builder.replace(0, 2, "StudyDurationMeta{").append('}').toString();
  }

  /**
   * Mutable counterpart used by newBuilder and decode. Its fields are public and build() does no
   * validation, so any field left null stays null.
   */
  public static final class Builder extends Message.Builder<StudyDurationMeta, Builder> {
    public Long user_id;

    public String device_id;

    public String os_version;

    public String app_version;

    public Platform.Kind platform;

    public ActionTime action_time;

    public Builder() {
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
    public StudyDurationMeta build() {
      // buildUnknownFields returns the bytes collected through addUnknownField(s), which decode
      // uses for unrecognised tags and enum values.
      return new StudyDurationMeta(user_id, device_id, os_version, app_version, platform, action_time, buildUnknownFields());
    }
  }

  private static final class StudyDurationMetaAdapter extends ProtoAdapter<StudyDurationMeta> {
    StudyDurationMetaAdapter() {
      // LENGTH_DELIMITED makes an enclosing message write this one as a length prefix followed by
      // its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, StudyDurationMeta.class);
    }

    @Override
    public int encodedSize(StudyDurationMeta value) {
      // Must agree byte for byte with encode. Each term counts the tag plus the value. For
      // example, user_id=5 costs 2 bytes (tag, one-byte varint), and device_id="abc" costs 5 (tag,
      // length, three bytes), so with all else null and no unknown fields the size is 7.
      return (value.user_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.user_id) : 0)
          + (value.device_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.device_id) : 0)
          + (value.os_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.os_version) : 0)
          + (value.app_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.app_version) : 0)
          + (value.platform != null ? Platform.Kind.ADAPTER.encodedSizeWithTag(5, value.platform) : 0)
          + (value.action_time != null ? ActionTime.ADAPTER.encodedSizeWithTag(6, value.action_time) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, StudyDurationMeta value) throws IOException {
      if (value.user_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.user_id);
      if (value.device_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.device_id);
      if (value.os_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.os_version);
      if (value.app_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.app_version);
      if (value.platform != null) Platform.Kind.ADAPTER.encodeWithTag(writer, 5, value.platform);
      if (value.action_time != null) ActionTime.ADAPTER.encodeWithTag(writer, 6, value.action_time);
      // Unknown bytes are written after all known fields, so after a round trip they sit at the
      // end whatever their original position.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StudyDurationMeta decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed to endMessage after the loop; the reader uses
      // it to end this message's length-delimited span.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message. A tag that appears more than once overwrites
      // the earlier value through the setter, including the nested action_time, which is replaced
      // rather than merged.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.user_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.device_id(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.os_version(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.app_version(ProtoAdapter.STRING.decode(reader)); break;
          case 5: {
            try {
              builder.platform(Platform.Kind.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An enum number unknown to Platform.Kind leaves platform null and is kept as a
              // VARINT unknown field under tag 5, so encode writes it back out unchanged.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 6: builder.action_time(ActionTime.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire encoding and kept as unknown
            // bytes instead of being skipped.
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
    public StudyDurationMeta redact(StudyDurationMeta value) {
      // Only the nested action_time is passed through its own redaction; the ids, version strings
      // and platform stay as they are, and all unknown fields are dropped.
      Builder builder = value.newBuilder();
      if (builder.action_time != null) builder.action_time = ActionTime.ADAPTER.redact(builder.action_time);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
