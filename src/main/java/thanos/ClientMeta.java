/*
 * Holds a client's descriptive metadata as an immutable protobuf message on the Wire runtime, with
 * eight optional fields, any of which may be null when absent. Instances come from the
 * constructors, from Builder.build, or from the nested adapter's decode, which fills a Builder tag
 * by tag; newBuilder goes the other way and copies a message so it can be edited. The adapter's
 * encodedSize and encode walk the same fields in tag order and then append the preserved
 * unknown-field bytes, so the two must stay in step. Bytes for tags this class does not know pass
 * through decode and encode unchanged.
 */
package thanos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ClientMeta extends Message<ClientMeta, ClientMeta.Builder> {
  /**
   * Single shared adapter handed to the Message superclass by every instance; CommonProperty
   * refers to it by name in its WireField annotation to nest this type.
   */
  public static final ProtoAdapter<ClientMeta> ADAPTER = new ProtoAdapter_ClientMeta();

  private static final long serialVersionUID = 0L;

  /**
   * Each annotation's tag must match the number used in encode, encodedSize and the decode switch;
   * changing one without the others breaks the wire format.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String app_version;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String device_id;

  @WireField(
      tag = 4,
      adapter = "thanos.OSType#ADAPTER"
  )
  public final OSType os_type;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String os_version;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String device_model;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String user_login;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean user_logged;

  /**
   * Convenience form for a message that carries no unknown-field bytes.
   */
  public ClientMeta(String app_id, String app_version, String device_id, OSType os_type, String os_version, String device_model, String user_login, Boolean user_logged) {
    this(app_id, app_version, device_id, os_type, os_version, device_model, user_login, user_logged, ByteString.EMPTY);
  }

  /**
   * Values are stored as given with no validation, so any field may be null.
   */
  public ClientMeta(String app_id, String app_version, String device_id, OSType os_type, String os_version, String device_model, String user_login, Boolean user_logged, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.app_id = app_id;
    this.app_version = app_version;
    this.device_id = device_id;
    this.os_type = os_type;
    this.os_version = os_version;
    this.device_model = device_model;
    this.user_login = user_login;
    this.user_logged = user_logged;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field plus the unknown-field bytes, so building an untouched builder yields a
    // message equal to this one.
    Builder builder = new Builder();
    builder.app_id = app_id;
    builder.app_version = app_version;
    builder.device_id = device_id;
    builder.os_type = os_type;
    builder.os_version = os_version;
    builder.device_model = device_model;
    builder.user_login = user_login;
    builder.user_logged = user_logged;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ClientMeta)) return false;
    ClientMeta o = (ClientMeta) other;
    // Unknown-field bytes take part in equality, so two messages with identical known fields still
    // differ if one carried an extra tag through decoding; Internal.equals treats two nulls as
    // equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(app_id, o.app_id)
        && Internal.equals(app_version, o.app_version)
        && Internal.equals(device_id, o.device_id)
        && Internal.equals(os_type, o.os_type)
        && Internal.equals(os_version, o.os_version)
        && Internal.equals(device_model, o.device_model)
        && Internal.equals(user_login, o.user_login)
        && Internal.equals(user_logged, o.user_logged);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, and 0 means "not computed", so a
    // message whose hash really is 0 recomputes it on every call. Each step multiplies the running
    // value by 37 and adds the next field's hash, with null counting as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (app_id != null ? app_id.hashCode() : 0);
      result = result * 37 + (app_version != null ? app_version.hashCode() : 0);
      result = result * 37 + (device_id != null ? device_id.hashCode() : 0);
      result = result * 37 + (os_type != null ? os_type.hashCode() : 0);
      result = result * 37 + (os_version != null ? os_version.hashCode() : 0);
      result = result * 37 + (device_model != null ? device_model.hashCode() : 0);
      result = result * 37 + (user_login != null ? user_login.hashCode() : 0);
      result = result * 37 + (user_logged != null ? user_logged.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is prefixed with ", " and the final replace swaps the first two
    // characters for the class prefix. For example app_id="a" and user_logged=true give ",
    // app_id=a, user_logged=true", which becomes "ClientMeta{app_id=a, user_logged=true}"; with
    // nothing set, replace clamps to the empty buffer and yields "ClientMeta{}".
    if (app_id != null) builder.append(", app_id=").append(app_id);
    if (app_version != null) builder.append(", app_version=").append(app_version);
    if (device_id != null) builder.append(", device_id=").append(device_id);
    if (os_type != null) builder.append(", os_type=").append(os_type);
    if (os_version != null) builder.append(", os_version=").append(os_version);
    if (device_model != null) builder.append(", device_model=").append(device_model);
    if (user_login != null) builder.append(", user_login=").append(user_login);
    if (user_logged != null) builder.append(", user_logged=").append(user_logged);
    return builder.replace(0, 2, "ClientMeta{").append('}').toString();
  }

  /**
   * Mutable builder with public fields and chaining setters; every field starts null, and passing
   * null to a setter clears it.
   */
  public static final class Builder extends Message.Builder<ClientMeta, Builder> {
    public String app_id;

    public String app_version;

    public String device_id;

    public OSType os_type;

    public String os_version;

    public String device_model;

    public String user_login;

    public Boolean user_logged;

    public Builder() {
    }

    public Builder app_id(String app_id) {
      this.app_id = app_id;
      return this;
    }

    public Builder app_version(String app_version) {
      this.app_version = app_version;
      return this;
    }

    public Builder device_id(String device_id) {
      this.device_id = device_id;
      return this;
    }

    public Builder os_type(OSType os_type) {
      this.os_type = os_type;
      return this;
    }

    public Builder os_version(String os_version) {
      this.os_version = os_version;
      return this;
    }

    public Builder device_model(String device_model) {
      this.device_model = device_model;
      return this;
    }

    public Builder user_login(String user_login) {
      this.user_login = user_login;
      return this;
    }

    public Builder user_logged(Boolean user_logged) {
      this.user_logged = user_logged;
      return this;
    }

    @Override
    public ClientMeta build() {
      // buildUnknownFields returns whatever addUnknownField collected during decode or newBuilder
      // copied in.
      return new ClientMeta(app_id, app_version, device_id, os_type, os_version, device_model, user_login, user_logged, super.buildUnknownFields());
    }
  }

  /**
   * Length-delimited, so when this message is nested in another it is written as a tagged block
   * with a length prefix.
   */
  private static final class ProtoAdapter_ClientMeta extends ProtoAdapter<ClientMeta> {
    ProtoAdapter_ClientMeta() {
      super(FieldEncoding.LENGTH_DELIMITED, ClientMeta.class);
    }

    @Override
    public int encodedSize(ClientMeta value) {
      // Must total exactly the bytes encode writes, and a null field contributes nothing, just as
      // encode skips it. For example app_id="abc" adds 5 (one tag byte, one length byte, three
      // bytes of text) and a set user_logged adds 2.
      return (value.app_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_id) : 0)
          + (value.app_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.app_version) : 0)
          + (value.device_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.device_id) : 0)
          + (value.os_type != null ? OSType.ADAPTER.encodedSizeWithTag(4, value.os_type) : 0)
          + (value.os_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.os_version) : 0)
          + (value.device_model != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.device_model) : 0)
          + (value.user_login != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.user_login) : 0)
          + (value.user_logged != null ? ProtoAdapter.BOOL.encodedSizeWithTag(8, value.user_logged) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ClientMeta value) throws IOException {
      // Known fields go out in ascending tag order, followed by the raw unknown-field bytes
      // exactly as they were read, so unrecognized tags survive a decode and encode round trip.
      if (value.app_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_id);
      if (value.app_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.app_version);
      if (value.device_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.device_id);
      if (value.os_type != null) OSType.ADAPTER.encodeWithTag(writer, 4, value.os_type);
      if (value.os_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.os_version);
      if (value.device_model != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.device_model);
      if (value.user_login != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.user_login);
      if (value.user_logged != null) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.user_logged);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ClientMeta decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket the loop, and nextTag returns -1 once this message's
      // bytes are used up; a tag seen twice just overwrites the earlier value through the setter.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.app_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.app_version(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.device_id(ProtoAdapter.STRING.decode(reader)); break;
          case 4: {
            try {
              builder.os_type(OSType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 5: builder.os_version(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.device_model(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.user_login(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.user_logged(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire type and stored as an
            // unknown field, which keeps it in equals, hashCode and encode.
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
    public ClientMeta redact(ClientMeta value) {
      // Only the unknown fields are dropped; each of the eight known fields is copied into the
      // result as is.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
