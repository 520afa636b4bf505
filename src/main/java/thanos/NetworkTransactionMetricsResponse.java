/*
 * Immutable protobuf message for the outcome side of a network transaction. It holds an INT32
 * status_code, an ErrorType, the strings error_code and x_b3_trace_id, and a nested
 * NetworkTransactionMetricsCommonSize, and it keeps any unrecognized wire fields. Instances come
 * from Builder.build(), from decoding through ADAPTER, or from the constructors; newBuilder()
 * copies one back into a mutable builder for edits. The private adapter writes only the non-null
 * fields, in tag order, followed by the unknown bytes, and reads them back into a Builder. Any
 * field may be null, which means it is absent on the wire.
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

public final class NetworkTransactionMetricsResponse extends Message<NetworkTransactionMetricsResponse, NetworkTransactionMetricsResponse.Builder> {
  /**
   * Shared codec; the constructor hands it to Message, and callers decode with it.
   */
  public static final ProtoAdapter<NetworkTransactionMetricsResponse> ADAPTER = new ProtoAdapter_NetworkTransactionMetricsResponse();

  private static final long serialVersionUID = 0L;

  /**
   * Boxed so that absence (null) differs from 0: a null is never written, while 0 is written as an
   * explicit field.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer status_code;

  @WireField(
      tag = 2,
      adapter = "thanos.NetworkTransactionMetricsResponse$ErrorType#ADAPTER"
  )
  public final NetworkTransactionMetricsResponse.ErrorType error_type;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String error_code;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String x_b3_trace_id;

  @WireField(
      tag = 5,
      adapter = "thanos.NetworkTransactionMetricsCommonSize#ADAPTER"
  )
  public final NetworkTransactionMetricsCommonSize common_size;

  public NetworkTransactionMetricsResponse(Integer status_code, NetworkTransactionMetricsResponse.ErrorType error_type, String error_code, String x_b3_trace_id, NetworkTransactionMetricsCommonSize common_size) {
    this(status_code, error_type, error_code, x_b3_trace_id, common_size, ByteString.EMPTY);
  }

  /**
   * Target of build() and decode. unknownFields carries the bytes of tags this class does not
   * read, and encode writes them back out.
   */
  public NetworkTransactionMetricsResponse(Integer status_code, NetworkTransactionMetricsResponse.ErrorType error_type, String error_code, String x_b3_trace_id, NetworkTransactionMetricsCommonSize common_size, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status_code = status_code;
    this.error_type = error_type;
    this.error_code = error_code;
    this.x_b3_trace_id = x_b3_trace_id;
    this.common_size = common_size;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status_code = status_code;
    builder.error_type = error_type;
    builder.error_code = error_code;
    builder.x_b3_trace_id = x_b3_trace_id;
    builder.common_size = common_size;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NetworkTransactionMetricsResponse)) return false;
    NetworkTransactionMetricsResponse o = (NetworkTransactionMetricsResponse) other;
    // Unknown bytes count, so the same known fields with different unrecognized data compare
    // unequal; the field tests are null-safe through Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(status_code, o.status_code)
        && Internal.equals(error_type, o.error_type)
        && Internal.equals(error_code, o.error_code)
        && Internal.equals(x_b3_trace_id, o.x_b3_trace_id)
        && Internal.equals(common_size, o.common_size);
  }

  @Override
  public int hashCode() {
    // Computed once into the inherited cache slot and then reused; a hash that really comes out as
    // 0 cannot be cached and is rebuilt on each call. Each field folds in as result * 37 + hash, a
    // null counts as 0, and overflow wraps.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (status_code != null ? status_code.hashCode() : 0);
      result = result * 37 + (error_type != null ? error_type.hashCode() : 0);
      result = result * 37 + (error_code != null ? error_code.hashCode() : 0);
      result = result * 37 + (x_b3_trace_id != null ? x_b3_trace_id.hashCode() : 0);
      result = result * 37 + (common_size != null ? common_size.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (status_code != null) builder.append(", status_code=").append(status_code);
    if (error_type != null) builder.append(", error_type=").append(error_type);
    if (error_code != null) builder.append(", error_code=").append(error_code);
    if (x_b3_trace_id != null) builder.append(", x_b3_trace_id=").append(x_b3_trace_id);
    if (common_size != null) builder.append(", common_size=").append(common_size);
    // Drops the leading ", " of the first present field. status_code 200 alone gives
    // NetworkTransactionMetricsResponse{status_code=200}, and an all-null message gives
    // NetworkTransactionMetricsResponse{}.
    return builder.replace(0, 2, "NetworkTransactionMetricsResponse{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<NetworkTransactionMetricsResponse, Builder> {
    public Integer status_code;

    public NetworkTransactionMetricsResponse.ErrorType error_type;

    public String error_code;

    public String x_b3_trace_id;

    public NetworkTransactionMetricsCommonSize common_size;

    public Builder() {
    }

    public Builder status_code(Integer status_code) {
      this.status_code = status_code;
      return this;
    }

    public Builder error_type(NetworkTransactionMetricsResponse.ErrorType error_type) {
      this.error_type = error_type;
      return this;
    }

    public Builder error_code(String error_code) {
      this.error_code = error_code;
      return this;
    }

    public Builder x_b3_trace_id(String x_b3_trace_id) {
      this.x_b3_trace_id = x_b3_trace_id;
      return this;
    }

    public Builder common_size(NetworkTransactionMetricsCommonSize common_size) {
      this.common_size = common_size;
      return this;
    }

    @Override
    public NetworkTransactionMetricsResponse build() {
      // Creates the message from the builder's current values and the unknown fields collected so
      // far.
      return new NetworkTransactionMetricsResponse(status_code, error_type, error_code, x_b3_trace_id, common_size, super.buildUnknownFields());
    }
  }

  /**
   * Wire numbers 0 to 3 come from the constructor argument; fromValue returns null for anything
   * else, for example 4.
   */
  public enum ErrorType implements WireEnum {
    NONE(0),

    HTTP(1),

    NETWORK(2),

    CANCEL(3);

    public static final ProtoAdapter<ErrorType> ADAPTER = ProtoAdapter.newEnumAdapter(ErrorType.class);

    private final int value;

    ErrorType(int value) {
      this.value = value;
    }

    public static ErrorType fromValue(int value) {
      switch (value) {
        case 0: return NONE;
        case 1: return HTTP;
        case 2: return NETWORK;
        case 3: return CANCEL;
        default: return null;
      }
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  private static final class ProtoAdapter_NetworkTransactionMetricsResponse extends ProtoAdapter<NetworkTransactionMetricsResponse> {
    ProtoAdapter_NetworkTransactionMetricsResponse() {
      super(FieldEncoding.LENGTH_DELIMITED, NetworkTransactionMetricsResponse.class);
    }

    @Override
    public int encodedSize(NetworkTransactionMetricsResponse value) {
      // Must match encode exactly. Example: status_code 200 costs 1 key byte + 2 varint bytes = 3.
      // A negative status_code is sign-extended to a 10-byte INT32 varint, so it costs 11 bytes
      // with the key. ErrorType HTTP costs 2.
      return (value.status_code != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.status_code) : 0)
          + (value.error_type != null ? NetworkTransactionMetricsResponse.ErrorType.ADAPTER.encodedSizeWithTag(2, value.error_type) : 0)
          + (value.error_code != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.error_code) : 0)
          + (value.x_b3_trace_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.x_b3_trace_id) : 0)
          + (value.common_size != null ? NetworkTransactionMetricsCommonSize.ADAPTER.encodedSizeWithTag(5, value.common_size) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, NetworkTransactionMetricsResponse value) throws IOException {
      // Writes the present fields in ascending tag order, then the unknown bytes as they are, so
      // unrecognized data survives a decode-encode round trip.
      if (value.status_code != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.status_code);
      if (value.error_type != null) NetworkTransactionMetricsResponse.ErrorType.ADAPTER.encodeWithTag(writer, 2, value.error_type);
      if (value.error_code != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.error_code);
      if (value.x_b3_trace_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.x_b3_trace_id);
      if (value.common_size != null) NetworkTransactionMetricsCommonSize.ADAPTER.encodeWithTag(writer, 5, value.common_size);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public NetworkTransactionMetricsResponse decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token pairs with endMessage below; the loop ends when nextTag returns -1 at the end of
      // this message's bytes.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag overwrites, leaving the last value read.
          case 1: builder.status_code(ProtoAdapter.INT32.decode(reader)); break;
          case 2: {
            try {
              builder.error_type(NetworkTransactionMetricsResponse.ErrorType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An ErrorType number with no constant, for example 9, keeps error_type null and is
              // saved as unknown field (2, VARINT, 9), so re-encoding still carries it.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 3: builder.error_code(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.x_b3_trace_id(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.common_size(NetworkTransactionMetricsCommonSize.ADAPTER.decode(reader)); break;
          default: {
            // Unrecognized tags are read by their wire type and kept as unknown fields instead of
            // being skipped.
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
    public NetworkTransactionMetricsResponse redact(NetworkTransactionMetricsResponse value) {
      // Copies all fields and leaves the scalars and strings as they are. Only common_size is
      // redacted, through its own adapter, and the unknown fields are cleared.
      Builder builder = value.newBuilder();
      if (builder.common_size != null) builder.common_size = NetworkTransactionMetricsCommonSize.ADAPTER.redact(builder.common_size);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
