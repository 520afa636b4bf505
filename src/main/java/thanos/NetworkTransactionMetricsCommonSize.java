/*
 * Defines an immutable protobuf message of three optional INT64 values under tags 1 to 3, with a
 * Builder and a Wire ProtoAdapter. As in the other message of this package, null means absent,
 * non-null fields are written in tag order followed by preserved unknown bytes, and decode fills a
 * Builder tag by tag. No relation among the three values is checked or computed, such as
 * total_length equalling the other two added together.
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

public final class NetworkTransactionMetricsCommonSize extends Message<NetworkTransactionMetricsCommonSize, NetworkTransactionMetricsCommonSize.Builder> {
  public static final ProtoAdapter<NetworkTransactionMetricsCommonSize> ADAPTER = new ProtoAdapter_NetworkTransactionMetricsCommonSize();

  private static final long serialVersionUID = 0L;

  /**
   * Nullable so an unset length differs from a length of 0, which encode still writes as a
   * two-byte field.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long header_length;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long body_length;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long total_length;

  public NetworkTransactionMetricsCommonSize(Long header_length, Long body_length, Long total_length) {
    this(header_length, body_length, total_length, ByteString.EMPTY);
  }

  /**
   * Stores the values as given; a negative length is accepted and would encode as a ten-byte
   * varint.
   */
  public NetworkTransactionMetricsCommonSize(Long header_length, Long body_length, Long total_length, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.header_length = header_length;
    this.body_length = body_length;
    this.total_length = total_length;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.header_length = header_length;
    builder.body_length = body_length;
    builder.total_length = total_length;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NetworkTransactionMetricsCommonSize)) return false;
    NetworkTransactionMetricsCommonSize o = (NetworkTransactionMetricsCommonSize) other;
    // Unknown bytes take part in equality, and Internal.equals treats two nulls as a match.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(header_length, o.header_length)
        && Internal.equals(body_length, o.body_length)
        && Internal.equals(total_length, o.total_length);
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, so a hash of exactly 0 is recomputed on each call. Example:
    // with unknown hash h and only body_length = 7 set, the result is ((h * 37 + 0) * 37 + 7) * 37
    // + 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (header_length != null ? header_length.hashCode() : 0);
      result = result * 37 + (body_length != null ? body_length.hashCode() : 0);
      result = result * 37 + (total_length != null ? total_length.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (header_length != null) builder.append(", header_length=").append(header_length);
    if (body_length != null) builder.append(", body_length=").append(body_length);
    if (total_length != null) builder.append(", total_length=").append(total_length);
    // Drops the leading comma and space of the first field; with all three fields null, the result
    // is NetworkTransactionMetricsCommonSize{}.
    return builder.replace(0, 2, "NetworkTransactionMetricsCommonSize{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<NetworkTransactionMetricsCommonSize, Builder> {
    public Long header_length;

    public Long body_length;

    public Long total_length;

    public Builder() {
    }

    public Builder header_length(Long header_length) {
      this.header_length = header_length;
      return this;
    }

    public Builder body_length(Long body_length) {
      this.body_length = body_length;
      return this;
    }

    public Builder total_length(Long total_length) {
      this.total_length = total_length;
      return this;
    }

    @Override
    public NetworkTransactionMetricsCommonSize build() {
      return new NetworkTransactionMetricsCommonSize(header_length, body_length, total_length, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_NetworkTransactionMetricsCommonSize extends ProtoAdapter<NetworkTransactionMetricsCommonSize> {
    ProtoAdapter_NetworkTransactionMetricsCommonSize() {
      super(FieldEncoding.LENGTH_DELIMITED, NetworkTransactionMetricsCommonSize.class);
    }

    @Override
    public int encodedSize(NetworkTransactionMetricsCommonSize value) {
      // Must match encode field for field. Example: header_length = 100 and body_length = 200 give
      // 2 + 3 = 5 bytes, since 100 fits in one varint byte, 200 needs two, and each key takes one
      // byte.
      return (value.header_length != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.header_length) : 0)
          + (value.body_length != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.body_length) : 0)
          + (value.total_length != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.total_length) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, NetworkTransactionMetricsCommonSize value) throws IOException {
      if (value.header_length != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.header_length);
      if (value.body_length != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.body_length);
      if (value.total_length != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.total_length);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public NetworkTransactionMetricsCommonSize decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a repeated tag overwrites the earlier
      // value, and unknown tags are kept as raw values.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.header_length(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.body_length(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.total_length(ProtoAdapter.INT64.decode(reader)); break;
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
    public NetworkTransactionMetricsCommonSize redact(NetworkTransactionMetricsCommonSize value) {
      // There are no nested messages or redacted fields here, so redaction only removes the
      // unknown bytes.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
