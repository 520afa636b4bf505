/*
 * Defines an immutable protobuf message with sixteen optional fields: eleven INT64 values, two
 * booleans, a string and two nested messages. It also holds a Builder and the Wire ProtoAdapter
 * that sizes, encodes, decodes and redacts the message. Instances come from the constructors or
 * from Builder.build, and newBuilder copies an instance back into a Builder for edits. The adapter
 * writes each non-null field under its fixed tag, then the preserved unknown-field bytes. Decoding
 * fills a Builder tag by tag and builds once the message's bytes are used up. Null in any field
 * means the field is absent.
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

public final class NetworkTransactionMetrics extends Message<NetworkTransactionMetrics, NetworkTransactionMetrics.Builder> {
  /**
   * Single shared adapter holding the field-to-tag mapping; the full constructor passes it to
   * Message, so it is initialised with the class before any instance exists.
   */
  public static final ProtoAdapter<NetworkTransactionMetrics> ADAPTER = new ProtoAdapter_NetworkTransactionMetrics();

  /**
   * Fixed serialization version id for the Serializable Message base.
   */
  private static final long serialVersionUID = 0L;

  /**
   * Tags 1 to 11 hold INT64 values, boxed so that null can mean the field was not sent; encode
   * skips a null rather than writing zero, and nothing in this class checks any order between
   * start and end values.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long fetch_start_timestamp_usec;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long dns_start_lookup_timestamp_usec;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long dns_end_lookup_timestamp_usec;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long tcp_start_timestamp_usec;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long tcp_end_timestamp_usec;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long tls_start_timestamp_usec;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long tls_end_timestamp_usec;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long request_start_timestamp_usec;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long request_end_timestamp_usec;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long response_start_timestamp_usec;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long response_end_timestamp_usec;

  /**
   * Boolean tags 12 and 13 follow the same rule: null is absent, while a non-null false is still
   * written to the output.
   */
  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean is_proxy_connection;

  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean is_reused_connection;

  /**
   * Written under tag 14 as UTF-8 bytes with a length prefix.
   */
  @WireField(
      tag = 14,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String network_protocol_name;

  /**
   * Nested message sized, encoded and decoded by its own ADAPTER under tag 15; redact also sends
   * it through that adapter.
   */
  @WireField(
      tag = 15,
      adapter = "thanos.NetworkTransactionMetricsRequest#ADAPTER"
  )
  public final NetworkTransactionMetricsRequest request;

  /**
   * Tag 16 is the only field here whose key needs two varint bytes: 16 shifted left by three, plus
   * wire type 2, is 130, above the single-byte limit of 127.
   */
  @WireField(
      tag = 16,
      adapter = "thanos.NetworkTransactionMetricsResponse#ADAPTER"
  )
  public final NetworkTransactionMetricsResponse response;

  /**
   * Convenience constructor for a message with no unknown fields; it delegates with
   * ByteString.EMPTY, so the result encodes only its known fields.
   */
  public NetworkTransactionMetrics(Long fetch_start_timestamp_usec, Long dns_start_lookup_timestamp_usec, Long dns_end_lookup_timestamp_usec, Long tcp_start_timestamp_usec, Long tcp_end_timestamp_usec, Long tls_start_timestamp_usec, Long tls_end_timestamp_usec, Long request_start_timestamp_usec, Long request_end_timestamp_usec, Long response_start_timestamp_usec, Long response_end_timestamp_usec, Boolean is_proxy_connection, Boolean is_reused_connection, String network_protocol_name, NetworkTransactionMetricsRequest request, NetworkTransactionMetricsResponse response) {
    this(fetch_start_timestamp_usec, dns_start_lookup_timestamp_usec, dns_end_lookup_timestamp_usec, tcp_start_timestamp_usec, tcp_end_timestamp_usec, tls_start_timestamp_usec, tls_end_timestamp_usec, request_start_timestamp_usec, request_end_timestamp_usec, response_start_timestamp_usec, response_end_timestamp_usec, is_proxy_connection, is_reused_connection, network_protocol_name, request, response, ByteString.EMPTY);
  }

  /**
   * Full constructor used by Builder.build and therefore by decode; unknownFields carries the
   * bytes of unrecognised tags so they survive a decode and re-encode. Values are stored as given,
   * with no null or range checks.
   */
  public NetworkTransactionMetrics(Long fetch_start_timestamp_usec, Long dns_start_lookup_timestamp_usec, Long dns_end_lookup_timestamp_usec, Long tcp_start_timestamp_usec, Long tcp_end_timestamp_usec, Long tls_start_timestamp_usec, Long tls_end_timestamp_usec, Long request_start_timestamp_usec, Long request_end_timestamp_usec, Long response_start_timestamp_usec, Long response_end_timestamp_usec, Boolean is_proxy_connection, Boolean is_reused_connection, String network_protocol_name, NetworkTransactionMetricsRequest request, NetworkTransactionMetricsResponse response, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.fetch_start_timestamp_usec = fetch_start_timestamp_usec;
    this.dns_start_lookup_timestamp_usec = dns_start_lookup_timestamp_usec;
    this.dns_end_lookup_timestamp_usec = dns_end_lookup_timestamp_usec;
    this.tcp_start_timestamp_usec = tcp_start_timestamp_usec;
    this.tcp_end_timestamp_usec = tcp_end_timestamp_usec;
    this.tls_start_timestamp_usec = tls_start_timestamp_usec;
    this.tls_end_timestamp_usec = tls_end_timestamp_usec;
    this.request_start_timestamp_usec = request_start_timestamp_usec;
    this.request_end_timestamp_usec = request_end_timestamp_usec;
    this.response_start_timestamp_usec = response_start_timestamp_usec;
    this.response_end_timestamp_usec = response_end_timestamp_usec;
    this.is_proxy_connection = is_proxy_connection;
    this.is_reused_connection = is_reused_connection;
    this.network_protocol_name = network_protocol_name;
    this.request = request;
    this.response = response;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field into a fresh Builder, so edits to the Builder never touch this instance;
    // the nested request and response are assigned by reference, not copied.
    Builder builder = new Builder();
    builder.fetch_start_timestamp_usec = fetch_start_timestamp_usec;
    builder.dns_start_lookup_timestamp_usec = dns_start_lookup_timestamp_usec;
    builder.dns_end_lookup_timestamp_usec = dns_end_lookup_timestamp_usec;
    builder.tcp_start_timestamp_usec = tcp_start_timestamp_usec;
    builder.tcp_end_timestamp_usec = tcp_end_timestamp_usec;
    builder.tls_start_timestamp_usec = tls_start_timestamp_usec;
    builder.tls_end_timestamp_usec = tls_end_timestamp_usec;
    builder.request_start_timestamp_usec = request_start_timestamp_usec;
    builder.request_end_timestamp_usec = request_end_timestamp_usec;
    builder.response_start_timestamp_usec = response_start_timestamp_usec;
    builder.response_end_timestamp_usec = response_end_timestamp_usec;
    builder.is_proxy_connection = is_proxy_connection;
    builder.is_reused_connection = is_reused_connection;
    builder.network_protocol_name = network_protocol_name;
    builder.request = request;
    builder.response = response;
    // Carrying the unknown bytes over keeps them through an edit-and-build cycle; redact clears
    // them from the Builder afterwards.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    // Identity check skips the field-by-field comparison.
    if (other == this) return true;
    if (!(other instanceof NetworkTransactionMetrics)) return false;
    NetworkTransactionMetrics o = (NetworkTransactionMetrics) other;
    // Unknown bytes are compared first, so two messages with equal known fields but different
    // unknown tags are not equal; Internal.equals treats two nulls as equal and a null against a
    // value as different.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(fetch_start_timestamp_usec, o.fetch_start_timestamp_usec)
        && Internal.equals(dns_start_lookup_timestamp_usec, o.dns_start_lookup_timestamp_usec)
        && Internal.equals(dns_end_lookup_timestamp_usec, o.dns_end_lookup_timestamp_usec)
        && Internal.equals(tcp_start_timestamp_usec, o.tcp_start_timestamp_usec)
        && Internal.equals(tcp_end_timestamp_usec, o.tcp_end_timestamp_usec)
        && Internal.equals(tls_start_timestamp_usec, o.tls_start_timestamp_usec)
        && Internal.equals(tls_end_timestamp_usec, o.tls_end_timestamp_usec)
        && Internal.equals(request_start_timestamp_usec, o.request_start_timestamp_usec)
        && Internal.equals(request_end_timestamp_usec, o.request_end_timestamp_usec)
        && Internal.equals(response_start_timestamp_usec, o.response_start_timestamp_usec)
        && Internal.equals(response_end_timestamp_usec, o.response_end_timestamp_usec)
        && Internal.equals(is_proxy_connection, o.is_proxy_connection)
        && Internal.equals(is_reused_connection, o.is_reused_connection)
        && Internal.equals(network_protocol_name, o.network_protocol_name)
        && Internal.equals(request, o.request)
        && Internal.equals(response, o.response);
  }

  @Override
  public int hashCode() {
    // hashCode is the cache field inherited from Message, and zero marks it as not yet computed; a
    // message whose hash truly works out to 0 is therefore recomputed on each call, with the same
    // result each time.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each field folds in as result * 37 plus its own hash, with 0 for null, and int overflow
      // wraps silently. Example: with the unknown bytes hashing to h and only
      // fetch_start_timestamp_usec = 5 set, this step gives h * 37 + 5, and each later null field
      // multiplies by 37 and adds 0.
      result = result * 37 + (fetch_start_timestamp_usec != null ? fetch_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (dns_start_lookup_timestamp_usec != null ? dns_start_lookup_timestamp_usec.hashCode() : 0);
      result = result * 37 + (dns_end_lookup_timestamp_usec != null ? dns_end_lookup_timestamp_usec.hashCode() : 0);
      result = result * 37 + (tcp_start_timestamp_usec != null ? tcp_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (tcp_end_timestamp_usec != null ? tcp_end_timestamp_usec.hashCode() : 0);
      result = result * 37 + (tls_start_timestamp_usec != null ? tls_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (tls_end_timestamp_usec != null ? tls_end_timestamp_usec.hashCode() : 0);
      result = result * 37 + (request_start_timestamp_usec != null ? request_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (request_end_timestamp_usec != null ? request_end_timestamp_usec.hashCode() : 0);
      result = result * 37 + (response_start_timestamp_usec != null ? response_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (response_end_timestamp_usec != null ? response_end_timestamp_usec.hashCode() : 0);
      result = result * 37 + (is_proxy_connection != null ? is_proxy_connection.hashCode() : 0);
      result = result * 37 + (is_reused_connection != null ? is_reused_connection.hashCode() : 0);
      result = result * 37 + (network_protocol_name != null ? network_protocol_name.hashCode() : 0);
      result = result * 37 + (request != null ? request.hashCode() : 0);
      result = result * 37 + (response != null ? response.hashCode() : 0);
      // Every field is final, so the stored value normally spares later calls the full
      // computation.
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each non-null field is appended with a leading comma and space; null fields are left out
    // entirely.
    StringBuilder builder = new StringBuilder();
    if (fetch_start_timestamp_usec != null) builder.append(", fetch_start_timestamp_usec=").append(fetch_start_timestamp_usec);
    if (dns_start_lookup_timestamp_usec != null) builder.append(", dns_start_lookup_timestamp_usec=").append(dns_start_lookup_timestamp_usec);
    if (dns_end_lookup_timestamp_usec != null) builder.append(", dns_end_lookup_timestamp_usec=").append(dns_end_lookup_timestamp_usec);
    if (tcp_start_timestamp_usec != null) builder.append(", tcp_start_timestamp_usec=").append(tcp_start_timestamp_usec);
    if (tcp_end_timestamp_usec != null) builder.append(", tcp_end_timestamp_usec=").append(tcp_end_timestamp_usec);
    if (tls_start_timestamp_usec != null) builder.append(", tls_start_timestamp_usec=").append(tls_start_timestamp_usec);
    if (tls_end_timestamp_usec != null) builder.append(", tls_end_timestamp_usec=").append(tls_end_timestamp_usec);
    if (request_start_timestamp_usec != null) builder.append(", request_start_timestamp_usec=").append(request_start_timestamp_usec);
    if (request_end_timestamp_usec != null) builder.append(", request_end_timestamp_usec=").append(request_end_timestamp_usec);
    if (response_start_timestamp_usec != null) builder.append(", response_start_timestamp_usec=").append(response_start_timestamp_usec);
    if (response_end_timestamp_usec != null) builder.append(", response_end_timestamp_usec=").append(response_end_timestamp_usec);
    if (is_proxy_connection != null) builder.append(", is_proxy_connection=").append(is_proxy_connection);
    if (is_reused_connection != null) builder.append(", is_reused_connection=").append(is_reused_connection);
    if (network_protocol_name != null) builder.append(", network_protocol_name=").append(network_protocol_name);
    if (request != null) builder.append(", request=").append(request);
    if (response != null) builder.append(", response=").append(response);
    // replace(0, 2, ...) swaps the first leading comma and space for the class name and brace.
    // Example: with only is_proxy_connection = true the buffer holds ", is_proxy_connection=true",
    // and the result is NetworkTransactionMetrics{is_proxy_connection=true}. With every field
    // null, the empty buffer still yields NetworkTransactionMetrics{}, because replace clamps its
    // end to the length.
    return builder.replace(0, 2, "NetworkTransactionMetrics{").append('}').toString();
  }

  /**
   * Mutable, chainable builder with no synchronization; its public fields can also be assigned
   * directly, as newBuilder and redact do, and each setter or assignment overwrites the earlier
   * value.
   */
  public static final class Builder extends Message.Builder<NetworkTransactionMetrics, Builder> {
    public Long fetch_start_timestamp_usec;

    public Long dns_start_lookup_timestamp_usec;

    public Long dns_end_lookup_timestamp_usec;

    public Long tcp_start_timestamp_usec;

    public Long tcp_end_timestamp_usec;

    public Long tls_start_timestamp_usec;

    public Long tls_end_timestamp_usec;

    public Long request_start_timestamp_usec;

    public Long request_end_timestamp_usec;

    public Long response_start_timestamp_usec;

    public Long response_end_timestamp_usec;

    public Boolean is_proxy_connection;

    public Boolean is_reused_connection;

    public String network_protocol_name;

    public NetworkTransactionMetricsRequest request;

    public NetworkTransactionMetricsResponse response;

    public Builder() {
    }

    /**
     * Setters return this so calls chain; passing null clears the field, so it is omitted when
     * encoded.
     */
    public Builder fetch_start_timestamp_usec(Long fetch_start_timestamp_usec) {
      this.fetch_start_timestamp_usec = fetch_start_timestamp_usec;
      return this;
    }

    public Builder dns_start_lookup_timestamp_usec(Long dns_start_lookup_timestamp_usec) {
      this.dns_start_lookup_timestamp_usec = dns_start_lookup_timestamp_usec;
      return this;
    }

    public Builder dns_end_lookup_timestamp_usec(Long dns_end_lookup_timestamp_usec) {
      this.dns_end_lookup_timestamp_usec = dns_end_lookup_timestamp_usec;
      return this;
    }

    public Builder tcp_start_timestamp_usec(Long tcp_start_timestamp_usec) {
      this.tcp_start_timestamp_usec = tcp_start_timestamp_usec;
      return this;
    }

    public Builder tcp_end_timestamp_usec(Long tcp_end_timestamp_usec) {
      this.tcp_end_timestamp_usec = tcp_end_timestamp_usec;
      return this;
    }

    public Builder tls_start_timestamp_usec(Long tls_start_timestamp_usec) {
      this.tls_start_timestamp_usec = tls_start_timestamp_usec;
      return this;
    }

    public Builder tls_end_timestamp_usec(Long tls_end_timestamp_usec) {
      this.tls_end_timestamp_usec = tls_end_timestamp_usec;
      return this;
    }

    public Builder request_start_timestamp_usec(Long request_start_timestamp_usec) {
      this.request_start_timestamp_usec = request_start_timestamp_usec;
      return this;
    }

    public Builder request_end_timestamp_usec(Long request_end_timestamp_usec) {
      this.request_end_timestamp_usec = request_end_timestamp_usec;
      return this;
    }

    public Builder response_start_timestamp_usec(Long response_start_timestamp_usec) {
      this.response_start_timestamp_usec = response_start_timestamp_usec;
      return this;
    }

    public Builder response_end_timestamp_usec(Long response_end_timestamp_usec) {
      this.response_end_timestamp_usec = response_end_timestamp_usec;
      return this;
    }

    public Builder is_proxy_connection(Boolean is_proxy_connection) {
      this.is_proxy_connection = is_proxy_connection;
      return this;
    }

    public Builder is_reused_connection(Boolean is_reused_connection) {
      this.is_reused_connection = is_reused_connection;
      return this;
    }

    public Builder network_protocol_name(String network_protocol_name) {
      this.network_protocol_name = network_protocol_name;
      return this;
    }

    /**
     * Stores the reference as given; decode calls this once for each tag 15 it reads, so a
     * repeated tag leaves only the last decoded value.
     */
    public Builder request(NetworkTransactionMetricsRequest request) {
      this.request = request;
      return this;
    }

    public Builder response(NetworkTransactionMetricsResponse response) {
      this.response = response;
      return this;
    }

    @Override
    public NetworkTransactionMetrics build() {
      return new NetworkTransactionMetrics(fetch_start_timestamp_usec, dns_start_lookup_timestamp_usec, dns_end_lookup_timestamp_usec, tcp_start_timestamp_usec, tcp_end_timestamp_usec, tls_start_timestamp_usec, tls_end_timestamp_usec, request_start_timestamp_usec, request_end_timestamp_usec, response_start_timestamp_usec, response_end_timestamp_usec, is_proxy_connection, is_reused_connection, network_protocol_name, request, response, super.buildUnknownFields());
    }
  }

  /**
   * Registers the message as length-delimited, so when it sits inside another message it is
   * written with a length prefix.
   */
  private static final class ProtoAdapter_NetworkTransactionMetrics extends ProtoAdapter<NetworkTransactionMetrics> {
    ProtoAdapter_NetworkTransactionMetrics() {
      super(FieldEncoding.LENGTH_DELIMITED, NetworkTransactionMetrics.class);
    }

    @Override
    public int encodedSize(NetworkTransactionMetrics value) {
      // Sums the tagged size of each non-null field plus the raw unknown bytes. It must count
      // exactly what encode writes, or a length prefix written by an enclosing message would be
      // wrong. Example: with only fetch_start_timestamp_usec = 1 set, the size is a one-byte key
      // plus a one-byte varint, 2 bytes. A negative INT64 takes a ten-byte varint.
      return (value.fetch_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.fetch_start_timestamp_usec) : 0)
          + (value.dns_start_lookup_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.dns_start_lookup_timestamp_usec) : 0)
          + (value.dns_end_lookup_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.dns_end_lookup_timestamp_usec) : 0)
          + (value.tcp_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.tcp_start_timestamp_usec) : 0)
          + (value.tcp_end_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.tcp_end_timestamp_usec) : 0)
          + (value.tls_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.tls_start_timestamp_usec) : 0)
          + (value.tls_end_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(7, value.tls_end_timestamp_usec) : 0)
          + (value.request_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(8, value.request_start_timestamp_usec) : 0)
          + (value.request_end_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(9, value.request_end_timestamp_usec) : 0)
          + (value.response_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(10, value.response_start_timestamp_usec) : 0)
          + (value.response_end_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(11, value.response_end_timestamp_usec) : 0)
          + (value.is_proxy_connection != null ? ProtoAdapter.BOOL.encodedSizeWithTag(12, value.is_proxy_connection) : 0)
          + (value.is_reused_connection != null ? ProtoAdapter.BOOL.encodedSizeWithTag(13, value.is_reused_connection) : 0)
          + (value.network_protocol_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(14, value.network_protocol_name) : 0)
          + (value.request != null ? NetworkTransactionMetricsRequest.ADAPTER.encodedSizeWithTag(15, value.request) : 0)
          + (value.response != null ? NetworkTransactionMetricsResponse.ADAPTER.encodedSizeWithTag(16, value.response) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, NetworkTransactionMetrics value) throws IOException {
      // Fields are written in ascending tag order, skipping nulls, matching the terms counted in
      // encodedSize.
      if (value.fetch_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.fetch_start_timestamp_usec);
      if (value.dns_start_lookup_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.dns_start_lookup_timestamp_usec);
      if (value.dns_end_lookup_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.dns_end_lookup_timestamp_usec);
      if (value.tcp_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.tcp_start_timestamp_usec);
      if (value.tcp_end_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.tcp_end_timestamp_usec);
      if (value.tls_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.tls_start_timestamp_usec);
      if (value.tls_end_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.tls_end_timestamp_usec);
      if (value.request_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 8, value.request_start_timestamp_usec);
      if (value.request_end_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 9, value.request_end_timestamp_usec);
      if (value.response_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 10, value.response_start_timestamp_usec);
      if (value.response_end_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 11, value.response_end_timestamp_usec);
      if (value.is_proxy_connection != null) ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.is_proxy_connection);
      if (value.is_reused_connection != null) ProtoAdapter.BOOL.encodeWithTag(writer, 13, value.is_reused_connection);
      if (value.network_protocol_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 14, value.network_protocol_name);
      if (value.request != null) NetworkTransactionMetricsRequest.ADAPTER.encodeWithTag(writer, 15, value.request);
      if (value.response != null) NetworkTransactionMetricsResponse.ADAPTER.encodeWithTag(writer, 16, value.response);
      // Unknown bytes go last and verbatim, so a decoded message re-encodes the tags it did not
      // recognise; protobuf readers accept fields in any order.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public NetworkTransactionMetrics decode(ProtoReader reader) throws IOException {
      // A fresh Builder collects the values, and the message is built only after every tag has
      // been read.
      Builder builder = new Builder();
      // beginMessage returns a token that endMessage uses to confirm reading stopped at this
      // message's end, so the two calls must stay paired.
      long token = reader.beginMessage();
      // nextTag returns -1 once the message's bytes are used up; an empty input therefore builds
      // an instance with every field null.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each known tag decodes with the adapter of its declared type; a tag seen twice keeps
          // the later value, because the setter overwrites.
          case 1: builder.fetch_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.dns_start_lookup_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.dns_end_lookup_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.tcp_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.tcp_end_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 6: builder.tls_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 7: builder.tls_end_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 8: builder.request_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 9: builder.request_end_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 10: builder.response_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 11: builder.response_end_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 12: builder.is_proxy_connection(ProtoAdapter.BOOL.decode(reader)); break;
          case 13: builder.is_reused_connection(ProtoAdapter.BOOL.decode(reader)); break;
          case 14: builder.network_protocol_name(ProtoAdapter.STRING.decode(reader)); break;
          case 15: builder.request(NetworkTransactionMetricsRequest.ADAPTER.decode(reader)); break;
          case 16: builder.response(NetworkTransactionMetricsResponse.ADAPTER.decode(reader)); break;
          // An unrecognised tag is read with the raw adapter for its wire encoding and kept in the
          // Builder, so encode writes it back out.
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
    public NetworkTransactionMetrics redact(NetworkTransactionMetrics value) {
      // Starts from a full copy, then replaces the nested request and response with their own
      // redacted forms; the scalar fields are kept, because no WireField annotation here carries a
      // redacted flag.
      Builder builder = value.newBuilder();
      if (builder.request != null) builder.request = NetworkTransactionMetricsRequest.ADAPTER.redact(builder.request);
      if (builder.response != null) builder.response = NetworkTransactionMetricsResponse.ADAPTER.redact(builder.response);
      // Unknown fields are dropped from the result, so a redacted message re-encodes only its
      // known tags.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
