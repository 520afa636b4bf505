/*
 * Bundles a ClientMeta with a uuid, a Platform value, a timestamp and an offset into one Wire
 * protobuf message. ClientMeta is nested as a length-delimited field, so encode, encodedSize,
 * decode and redact each delegate to ClientMeta.ADAPTER for tag 1. The nested Platform enum maps
 * wire number 1 to CLIENT, and numbers it does not recognize are kept as unknown-field bytes
 * instead of being rejected. Builder, newBuilder and the adapter follow the same copy, build and
 * tag-order rules as ClientMeta.
 */
package thanos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CommonProperty extends Message<CommonProperty, CommonProperty.Builder> {
  public static final ProtoAdapter<CommonProperty> ADAPTER = new ProtoAdapter_CommonProperty();

  private static final long serialVersionUID = 0L;

  /**
   * Nested message whose own unknown fields and equality travel with it, so equals and hashCode
   * here recurse into ClientMeta's.
   */
  @WireField(
      tag = 1,
      adapter = "thanos.ClientMeta#ADAPTER"
  )
  public final ClientMeta client_meta;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String uuid;

  /**
   * The adapter name uses $ because Platform is a nested class, matching its Java binary name.
   */
  @WireField(
      tag = 3,
      adapter = "thanos.CommonProperty$Platform#ADAPTER"
  )
  public final CommonProperty.Platform platform;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long log_struct_created_timestamp_usec;

  /**
   * Encoded as INT32, so a negative value is sign-extended to a 10-byte varint: -3600 costs 11
   * bytes including its tag.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer tm_gmtoff;

  public CommonProperty(ClientMeta client_meta, String uuid, CommonProperty.Platform platform, Long log_struct_created_timestamp_usec, Integer tm_gmtoff) {
    this(client_meta, uuid, platform, log_struct_created_timestamp_usec, tm_gmtoff, ByteString.EMPTY);
  }

  /**
   * client_meta is kept by reference rather than copied; ClientMeta's fields are all final.
   */
  public CommonProperty(ClientMeta client_meta, String uuid, CommonProperty.Platform platform, Long log_struct_created_timestamp_usec, Integer tm_gmtoff, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.client_meta = client_meta;
    this.uuid = uuid;
    this.platform = platform;
    this.log_struct_created_timestamp_usec = log_struct_created_timestamp_usec;
    this.tm_gmtoff = tm_gmtoff;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // client_meta is shared, so replacing it in the builder does not affect this message.
    builder.client_meta = client_meta;
    builder.uuid = uuid;
    builder.platform = platform;
    builder.log_struct_created_timestamp_usec = log_struct_created_timestamp_usec;
    builder.tm_gmtoff = tm_gmtoff;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CommonProperty)) return false;
    CommonProperty o = (CommonProperty) other;
    // Equality descends into ClientMeta.equals, so differing unknown bytes inside client_meta also
    // make two CommonProperty values unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(client_meta, o.client_meta)
        && Internal.equals(uuid, o.uuid)
        && Internal.equals(platform, o.platform)
        && Internal.equals(log_struct_created_timestamp_usec, o.log_struct_created_timestamp_usec)
        && Internal.equals(tm_gmtoff, o.tm_gmtoff);
  }

  @Override
  public int hashCode() {
    // Same caching scheme as ClientMeta: fold by 37, nulls count as 0, and a zero result is
    // recomputed on each call; client_meta contributes its own cached hash.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (client_meta != null ? client_meta.hashCode() : 0);
      result = result * 37 + (uuid != null ? uuid.hashCode() : 0);
      result = result * 37 + (platform != null ? platform.hashCode() : 0);
      result = result * 37 + (log_struct_created_timestamp_usec != null ? log_struct_created_timestamp_usec.hashCode() : 0);
      result = result * 37 + (tm_gmtoff != null ? tm_gmtoff.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // client_meta prints through ClientMeta.toString, giving for example
    // "CommonProperty{client_meta=ClientMeta{app_id=a}, uuid=u}".
    if (client_meta != null) builder.append(", client_meta=").append(client_meta);
    if (uuid != null) builder.append(", uuid=").append(uuid);
    if (platform != null) builder.append(", platform=").append(platform);
    if (log_struct_created_timestamp_usec != null) builder.append(", log_struct_created_timestamp_usec=").append(log_struct_created_timestamp_usec);
    if (tm_gmtoff != null) builder.append(", tm_gmtoff=").append(tm_gmtoff);
    return builder.replace(0, 2, "CommonProperty{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CommonProperty, Builder> {
    public ClientMeta client_meta;

    public String uuid;

    public CommonProperty.Platform platform;

    public Long log_struct_created_timestamp_usec;

    public Integer tm_gmtoff;

    public Builder() {
    }

    public Builder client_meta(ClientMeta client_meta) {
      this.client_meta = client_meta;
      return this;
    }

    public Builder uuid(String uuid) {
      this.uuid = uuid;
      return this;
    }

    public Builder platform(CommonProperty.Platform platform) {
      this.platform = platform;
      return this;
    }

    public Builder log_struct_created_timestamp_usec(Long log_struct_created_timestamp_usec) {
      this.log_struct_created_timestamp_usec = log_struct_created_timestamp_usec;
      return this;
    }

    public Builder tm_gmtoff(Integer tm_gmtoff) {
      this.tm_gmtoff = tm_gmtoff;
      return this;
    }

    @Override
    public CommonProperty build() {
      return new CommonProperty(client_meta, uuid, platform, log_struct_created_timestamp_usec, tm_gmtoff, super.buildUnknownFields());
    }
  }

  /**
   * Wire-numbered enum, and getValue supplies the number written as the varint for tag 3.
   */
  public enum Platform implements WireEnum {
    CLIENT(1);

    public static final ProtoAdapter<Platform> ADAPTER = ProtoAdapter.newEnumAdapter(Platform.class);

    private final int value;

    Platform(int value) {
      this.value = value;
    }

    /**
     * Any number other than 1, including 0, returns null rather than throwing; the enum adapter
     * reports that as EnumConstantNotFoundException, which decode catches for tag 3.
     */
    public static Platform fromValue(int value) {
      switch (value) {
        case 1: return CLIENT;
        default: return null;
      }
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  private static final class ProtoAdapter_CommonProperty extends ProtoAdapter<CommonProperty> {
    ProtoAdapter_CommonProperty() {
      super(FieldEncoding.LENGTH_DELIMITED, CommonProperty.class);
    }

    @Override
    public int encodedSize(CommonProperty value) {
      // Tag 1 is sized by ClientMeta's own adapter, including the nested length prefix, and must
      // agree with encode; a platform of CLIENT adds 2 bytes (tag byte plus varint 1).
      return (value.client_meta != null ? ClientMeta.ADAPTER.encodedSizeWithTag(1, value.client_meta) : 0)
          + (value.uuid != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.uuid) : 0)
          + (value.platform != null ? CommonProperty.Platform.ADAPTER.encodedSizeWithTag(3, value.platform) : 0)
          + (value.log_struct_created_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.log_struct_created_timestamp_usec) : 0)
          + (value.tm_gmtoff != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, value.tm_gmtoff) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CommonProperty value) throws IOException {
      // Fields are written in tag order 1 to 5, then the unknown-field bytes.
      if (value.client_meta != null) ClientMeta.ADAPTER.encodeWithTag(writer, 1, value.client_meta);
      if (value.uuid != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uuid);
      if (value.platform != null) CommonProperty.Platform.ADAPTER.encodeWithTag(writer, 3, value.platform);
      if (value.log_struct_created_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.log_struct_created_timestamp_usec);
      if (value.tm_gmtoff != null) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.tm_gmtoff);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CommonProperty decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A second tag-1 entry replaces the earlier client_meta rather than merging with it,
          // because the setter simply assigns.
          case 1: builder.client_meta(ClientMeta.ADAPTER.decode(reader)); break;
          case 2: builder.uuid(ProtoAdapter.STRING.decode(reader)); break;
          case 3: {
            try {
              builder.platform(CommonProperty.Platform.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 4: builder.log_struct_created_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.tm_gmtoff(ProtoAdapter.INT32.decode(reader)); break;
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
    public CommonProperty redact(CommonProperty value) {
      // Redaction recurses: client_meta is replaced by ClientMeta's redacted copy, which only
      // loses its unknown fields, and then this message's own unknown fields are cleared.
      Builder builder = value.newBuilder();
      if (builder.client_meta != null) builder.client_meta = ClientMeta.ADAPTER.redact(builder.client_meta);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
