/*
 * Records timing for a request as a Wire protobuf message made of two INT64 timestamps, an INT32
 * count and a repeated list of NetworkTransactionMetrics submessages. The list needs the most
 * care: the constructor freezes a copy, newBuilder hands out a mutable copy, and decode appends
 * each tag-4 entry to the builder's list in arrival order. The adapter writes every list element
 * as its own tag-4 block after the scalar fields and before the unknown-field bytes, and redact
 * walks the list through the element adapter.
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
import java.util.List;

import okio.ByteString;

public final class NetworkMetrics extends Message<NetworkMetrics, NetworkMetrics.Builder> {
  public static final ProtoAdapter<NetworkMetrics> ADAPTER = new ProtoAdapter_NetworkMetrics();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long request_start_timestamp_usec;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long request_end_timestamp_usec;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer redirect_count;

  /**
   * Repeated message field: each element is a separate tag-4 entry on the wire rather than one
   * packed block, and element order is kept.
   */
  @WireField(
      tag = 4,
      adapter = "thanos.NetworkTransactionMetrics#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<NetworkTransactionMetrics> network_transaction_metrics;

  public NetworkMetrics(Long request_start_timestamp_usec, Long request_end_timestamp_usec, Integer redirect_count, List<NetworkTransactionMetrics> network_transaction_metrics) {
    this(request_start_timestamp_usec, request_end_timestamp_usec, redirect_count, network_transaction_metrics, ByteString.EMPTY);
  }

  /**
   * The list is copied into an immutable list, so later changes to the caller's or a builder's
   * list do not reach this message; equals, hashCode and toString call list methods with no null
   * check and rely on this copy.
   */
  public NetworkMetrics(Long request_start_timestamp_usec, Long request_end_timestamp_usec, Integer redirect_count, List<NetworkTransactionMetrics> network_transaction_metrics, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.request_start_timestamp_usec = request_start_timestamp_usec;
    this.request_end_timestamp_usec = request_end_timestamp_usec;
    this.redirect_count = redirect_count;
    this.network_transaction_metrics = Internal.immutableCopyOf("network_transaction_metrics", network_transaction_metrics);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.request_start_timestamp_usec = request_start_timestamp_usec;
    builder.request_end_timestamp_usec = request_end_timestamp_usec;
    builder.redirect_count = redirect_count;
    // Gives the builder its own mutable copy, so adding to or redacting that list leaves this
    // message's list untouched.
    builder.network_transaction_metrics = Internal.copyOf("network_transaction_metrics", network_transaction_metrics);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NetworkMetrics)) return false;
    NetworkMetrics o = (NetworkMetrics) other;
    // List equality is element by element and order-sensitive, so the same transactions in a
    // different order make two messages unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(request_start_timestamp_usec, o.request_start_timestamp_usec)
        && Internal.equals(request_end_timestamp_usec, o.request_end_timestamp_usec)
        && Internal.equals(redirect_count, o.redirect_count)
        && network_transaction_metrics.equals(o.network_transaction_metrics);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (request_start_timestamp_usec != null ? request_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (request_end_timestamp_usec != null ? request_end_timestamp_usec.hashCode() : 0);
      result = result * 37 + (redirect_count != null ? redirect_count.hashCode() : 0);
      // The list hash depends on order, consistent with equals.
      result = result * 37 + network_transaction_metrics.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (request_start_timestamp_usec != null) builder.append(", request_start_timestamp_usec=").append(request_start_timestamp_usec);
    if (request_end_timestamp_usec != null) builder.append(", request_end_timestamp_usec=").append(request_end_timestamp_usec);
    if (redirect_count != null) builder.append(", redirect_count=").append(redirect_count);
    // An empty list is left out, the same way null scalars are.
    if (!network_transaction_metrics.isEmpty()) builder.append(", network_transaction_metrics=").append(network_transaction_metrics);
    return builder.replace(0, 2, "NetworkMetrics{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<NetworkMetrics, Builder> {
    public Long request_start_timestamp_usec;

    public Long request_end_timestamp_usec;

    public Integer redirect_count;

    /**
     * Public and mutable; decode appends to it directly and so skips the setter's element check.
     */
    public List<NetworkTransactionMetrics> network_transaction_metrics;

    public Builder() {
      // Starts as an empty mutable list so decode can add to it straight away.
      network_transaction_metrics = Internal.newMutableList();
    }

    public Builder request_start_timestamp_usec(Long request_start_timestamp_usec) {
      this.request_start_timestamp_usec = request_start_timestamp_usec;
      return this;
    }

    public Builder request_end_timestamp_usec(Long request_end_timestamp_usec) {
      this.request_end_timestamp_usec = request_end_timestamp_usec;
      return this;
    }

    public Builder redirect_count(Integer redirect_count) {
      this.redirect_count = redirect_count;
      return this;
    }

    /**
     * Throws if an element is null, then stores the given list itself rather than a copy, so it
     * stays shared with the caller until build copies it.
     */
    public Builder network_transaction_metrics(List<NetworkTransactionMetrics> network_transaction_metrics) {
      Internal.checkElementsNotNull(network_transaction_metrics);
      this.network_transaction_metrics = network_transaction_metrics;
      return this;
    }

    @Override
    public NetworkMetrics build() {
      return new NetworkMetrics(request_start_timestamp_usec, request_end_timestamp_usec, redirect_count, network_transaction_metrics, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_NetworkMetrics extends ProtoAdapter<NetworkMetrics> {
    ProtoAdapter_NetworkMetrics() {
      super(FieldEncoding.LENGTH_DELIMITED, NetworkMetrics.class);
    }

    @Override
    public int encodedSize(NetworkMetrics value) {
      // The repeated adapter sums each element's tagged, length-prefixed size and adds 0 for an
      // empty list; two elements that each encode to 10 bytes add 2 × (1 tag + 1 length + 10) =
      // 24.
      return (value.request_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.request_start_timestamp_usec) : 0)
          + (value.request_end_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.request_end_timestamp_usec) : 0)
          + (value.redirect_count != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.redirect_count) : 0)
          + NetworkTransactionMetrics.ADAPTER.asRepeated().encodedSizeWithTag(4, value.network_transaction_metrics)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, NetworkMetrics value) throws IOException {
      if (value.request_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.request_start_timestamp_usec);
      if (value.request_end_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.request_end_timestamp_usec);
      if (value.redirect_count != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.redirect_count);
      // Written after tag 3 and before the unknown bytes, with a separate tag-4 header for each
      // element.
      NetworkTransactionMetrics.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.network_transaction_metrics);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public NetworkMetrics decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.request_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.request_end_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.redirect_count(ProtoAdapter.INT32.decode(reader)); break;
          // Each tag-4 occurrence is decoded as a whole submessage and appended, so elements come
          // back in the order they were written even when other tags are interleaved.
          case 4: builder.network_transaction_metrics.add(NetworkTransactionMetrics.ADAPTER.decode(reader)); break;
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
    public NetworkMetrics redact(NetworkMetrics value) {
      Builder builder = value.newBuilder();
      // Each element of the builder's copied list is redacted in place, leaving the original
      // message unchanged; then this message's unknown fields are dropped, and the three scalar
      // fields pass through as they are.
      Internal.redactElements(builder.network_transaction_metrics, NetworkTransactionMetrics.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
