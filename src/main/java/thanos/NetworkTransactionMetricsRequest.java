/*
 * Immutable protobuf message that carries five optional request attributes (url, ip,
 * network_operator, network_state, radio_access_technology) and a nested
 * NetworkTransactionMetricsCommonSize, and keeps any unrecognized wire fields alongside them.
 * Values are gathered in Builder and fixed by build(). newBuilder() goes the other way, so a
 * change is made by copying into a builder, editing it and rebuilding. The private adapter behind
 * ADAPTER writes only the non-null fields, in tag order, then appends the unknown bytes, and it
 * reads them back through a Builder. Its redact pass recurses into common_size and drops the
 * unknown fields.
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

public final class NetworkTransactionMetricsRequest extends Message<NetworkTransactionMetricsRequest, NetworkTransactionMetricsRequest.Builder> {
  /**
   * One shared codec for the class; the constructor hands it to Message, so encoding an instance
   * goes through the private adapter below.
   */
  public static final ProtoAdapter<NetworkTransactionMetricsRequest> ADAPTER = new ProtoAdapter_NetworkTransactionMetricsRequest();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String url;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ip;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String network_operator;

  @WireField(
      tag = 4,
      adapter = "thanos.NetworkTransactionMetricsRequest$NetworkState#ADAPTER"
  )
  public final NetworkTransactionMetricsRequest.NetworkState network_state;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String radio_access_technology;

  @WireField(
      tag = 6,
      adapter = "thanos.NetworkTransactionMetricsCommonSize#ADAPTER"
  )
  public final NetworkTransactionMetricsCommonSize common_size;

  public NetworkTransactionMetricsRequest(String url, String ip, String network_operator, NetworkTransactionMetricsRequest.NetworkState network_state, String radio_access_technology, NetworkTransactionMetricsCommonSize common_size) {
    this(url, ip, network_operator, network_state, radio_access_technology, common_size, ByteString.EMPTY);
  }

  /**
   * Every path ends here: the shorter constructor, Builder.build() and decode. unknownFields holds
   * the raw bytes of tags this class does not read, and encode writes them out again.
   */
  public NetworkTransactionMetricsRequest(String url, String ip, String network_operator, NetworkTransactionMetricsRequest.NetworkState network_state, String radio_access_technology, NetworkTransactionMetricsCommonSize common_size, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.url = url;
    this.ip = ip;
    this.network_operator = network_operator;
    this.network_state = network_state;
    this.radio_access_technology = radio_access_technology;
    this.common_size = common_size;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.url = url;
    builder.ip = ip;
    builder.network_operator = network_operator;
    builder.network_state = network_state;
    builder.radio_access_technology = radio_access_technology;
    builder.common_size = common_size;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NetworkTransactionMetricsRequest)) return false;
    NetworkTransactionMetricsRequest o = (NetworkTransactionMetricsRequest) other;
    // Unknown bytes take part in equality, so two messages with the same known fields but
    // different unrecognized data are unequal; each field is compared null-safely through
    // Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(url, o.url)
        && Internal.equals(ip, o.ip)
        && Internal.equals(network_operator, o.network_operator)
        && Internal.equals(network_state, o.network_state)
        && Internal.equals(radio_access_technology, o.radio_access_technology)
        && Internal.equals(common_size, o.common_size);
  }

  @Override
  public int hashCode() {
    // hashCode is the cache slot inherited from Message, and 0 means not yet computed, so a
    // message whose real hash is 0 is recomputed on every call. Each step is result * 37 plus the
    // next field's hash, a null adds 0, and int overflow simply wraps.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (url != null ? url.hashCode() : 0);
      result = result * 37 + (ip != null ? ip.hashCode() : 0);
      result = result * 37 + (network_operator != null ? network_operator.hashCode() : 0);
      result = result * 37 + (network_state != null ? network_state.hashCode() : 0);
      result = result * 37 + (radio_access_technology != null ? radio_access_technology.hashCode() : 0);
      result = result * 37 + (common_size != null ? common_size.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (url != null) builder.append(", url=").append(url);
    if (ip != null) builder.append(", ip=").append(ip);
    if (network_operator != null) builder.append(", network_operator=").append(network_operator);
    if (network_state != null) builder.append(", network_state=").append(network_state);
    if (radio_access_technology != null) builder.append(", radio_access_technology=").append(radio_access_technology);
    if (common_size != null) builder.append(", common_size=").append(common_size);
    // Every present field was appended with a leading ", ", and this replace swaps those two
    // characters for the class name and brace. With only url "a", ", url=a" becomes
    // NetworkTransactionMetricsRequest{url=a}; with nothing set, the empty buffer gives
    // NetworkTransactionMetricsRequest{}.
    return builder.replace(0, 2, "NetworkTransactionMetricsRequest{").append('}').toString();
  }

  /**
   * The public fields can be assigned directly as well as through the chaining setters; nothing is
   * checked before build().
   */
  public static final class Builder extends Message.Builder<NetworkTransactionMetricsRequest, Builder> {
    public String url;

    public String ip;

    public String network_operator;

    public NetworkTransactionMetricsRequest.NetworkState network_state;

    public String radio_access_technology;

    public NetworkTransactionMetricsCommonSize common_size;

    public Builder() {
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder ip(String ip) {
      this.ip = ip;
      return this;
    }

    public Builder network_operator(String network_operator) {
      this.network_operator = network_operator;
      return this;
    }

    public Builder network_state(NetworkTransactionMetricsRequest.NetworkState network_state) {
      this.network_state = network_state;
      return this;
    }

    public Builder radio_access_technology(String radio_access_technology) {
      this.radio_access_technology = radio_access_technology;
      return this;
    }

    public Builder common_size(NetworkTransactionMetricsCommonSize common_size) {
      this.common_size = common_size;
      return this;
    }

    @Override
    public NetworkTransactionMetricsRequest build() {
      // Snapshots the current field values, plus the unknown fields gathered through
      // addUnknownField(s), into a new message.
      return new NetworkTransactionMetricsRequest(url, ip, network_operator, network_state, radio_access_technology, common_size, super.buildUnknownFields());
    }
  }

  /**
   * The wire numbers come from the constructor argument, not from the ordinal; fromValue maps them
   * back and returns null for any other number, such as 3 or -1.
   */
  public enum NetworkState implements WireEnum {
    NOT_REACHABLE(0),

    WIFI(1),

    WWAN(2);

    public static final ProtoAdapter<NetworkState> ADAPTER = ProtoAdapter.newEnumAdapter(NetworkState.class);

    private final int value;

    NetworkState(int value) {
      this.value = value;
    }

    public static NetworkState fromValue(int value) {
      switch (value) {
        case 0: return NOT_REACHABLE;
        case 1: return WIFI;
        case 2: return WWAN;
        default: return null;
      }
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  /**
   * Codec for the message as a length-delimited field. encodedSize and encode must agree byte for
   * byte, so a field added to one needs the same tag and null test in the other.
   */
  private static final class ProtoAdapter_NetworkTransactionMetricsRequest extends ProtoAdapter<NetworkTransactionMetricsRequest> {
    ProtoAdapter_NetworkTransactionMetricsRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, NetworkTransactionMetricsRequest.class);
    }

    @Override
    public int encodedSize(NetworkTransactionMetricsRequest value) {
      // Sums only the non-null fields plus the raw unknown bytes. Example: url "abc" alone costs 1
      // key byte + 1 length byte + 3 = 5, and network_state WIFI adds 1 key byte + 1 varint byte =
      // 2.
      return (value.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.url) : 0)
          + (value.ip != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.ip) : 0)
          + (value.network_operator != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.network_operator) : 0)
          + (value.network_state != null ? NetworkTransactionMetricsRequest.NetworkState.ADAPTER.encodedSizeWithTag(4, value.network_state) : 0)
          + (value.radio_access_technology != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.radio_access_technology) : 0)
          + (value.common_size != null ? NetworkTransactionMetricsCommonSize.ADAPTER.encodedSizeWithTag(6, value.common_size) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, NetworkTransactionMetricsRequest value) throws IOException {
      // Fields are written in ascending tag order and each is skipped when null, so an absent
      // field costs nothing on the wire.
      if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url);
      if (value.ip != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.ip);
      if (value.network_operator != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.network_operator);
      if (value.network_state != null) NetworkTransactionMetricsRequest.NetworkState.ADAPTER.encodeWithTag(writer, 4, value.network_state);
      if (value.radio_access_technology != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.radio_access_technology);
      if (value.common_size != null) NetworkTransactionMetricsCommonSize.ADAPTER.encodeWithTag(writer, 6, value.common_size);
      // The unknown bytes are written as they are, after the known fields, so data read under
      // unrecognized tags survives a decode-encode round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public NetworkTransactionMetricsRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage returns a token that must be passed back to endMessage below once nextTag
      // reports -1; the pair bounds this message inside the surrounding stream.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears twice, the setter keeps the last value read.
          case 1: builder.url(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.ip(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.network_operator(ProtoAdapter.STRING.decode(reader)); break;
          case 4: {
            try {
              builder.network_state(NetworkTransactionMetricsRequest.NetworkState.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // A number with no NetworkState constant, for example 7, leaves network_state null
              // and is stored as unknown field (4, VARINT, 7), so re-encoding still writes it.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 5: builder.radio_access_technology(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.common_size(NetworkTransactionMetricsCommonSize.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire type and kept, so
            // unrecognized data is neither lost nor misread.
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
    public NetworkTransactionMetricsRequest redact(NetworkTransactionMetricsRequest value) {
      // Starts from a full copy. The strings and network_state pass through unchanged, only
      // common_size is redacted by its own adapter, and the unknown fields are cleared because
      // they are opaque bytes.
      Builder builder = value.newBuilder();
      if (builder.common_size != null) builder.common_size = NetworkTransactionMetricsCommonSize.ADAPTER.redact(builder.common_size);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
