/*
 * Holds up to twenty-one optional 64-bit timing values as an immutable Wire protobuf message. A
 * mutable Builder assembles or edits one, and a private ProtoAdapter turns it into protobuf bytes
 * and back. Decoding reads tags one at a time into a Builder and then calls build(), so decoded
 * instances pass through the same constructor as hand-built ones. Encoding writes only the
 * non-null fields in tag order and then appends the unknown-field bytes kept from decoding. To
 * change a value, a caller copies with newBuilder(), sets the field and rebuilds; null everywhere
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

public final class WebViewPerformanceTimingMetrics extends Message<WebViewPerformanceTimingMetrics, WebViewPerformanceTimingMetrics.Builder> {
  /**
   * One shared codec for this message type, passed to Message by every constructor; callers encode
   * and decode through it, and its three methods below must agree field by field.
   */
  public static final ProtoAdapter<WebViewPerformanceTimingMetrics> ADAPTER = new ProtoAdapter_WebViewPerformanceTimingMetrics();

  /**
   * Wire's Message is Serializable, and this fixed version number is what Java serialization
   * checks when reading an instance back, so changing it breaks reading previously serialized
   * copies.
   */
  private static final long serialVersionUID = 0L;

  /**
   * Each field pairs a protobuf field number (tag) with Wire's INT64 adapter, which writes the
   * value as a varint. The same tag numbers are hard-coded again in encodedSize, encode and
   * decode, so renumbering a field means changing all four places, or existing bytes land in the
   * wrong field. A null value means the field was never set, or was absent when decoding.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long navigation_start_timestamp_usec;

  /**
   * The unload pair has no suffix in its names, unlike the other fields, but is typed, tagged and
   * encoded the same way, as tags 2 and 3.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long unload_event_start;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long unload_event_end;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long redirect_start_timestamp_usec;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long redirect_end_timestamp_usec;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long fetch_start_timestamp_usec;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long domain_lookup_start_timestamp_usec;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long domain_lookup_end_timestamp_usec;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long connect_start_timestamp_usec;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long connect_end_timestamp_usec;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long secure_connection_start_timestamp_usec;

  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long request_start_timestamp_usec;

  /**
   * Tags are consecutive from 1 to 21 with no gaps; decode maps every tag outside that range to
   * unknown fields.
   */
  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long response_start_timestamp_usec;

  @WireField(
      tag = 14,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long response_end_timestamp_usec;

  @WireField(
      tag = 15,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long dom_loading_timestamp_usec;

  /**
   * Tag 16 is the first field whose key needs two bytes on the wire: protobuf keys are the field
   * number shifted left three bits and varint-encoded, so tags 1 to 15 fit in one byte and 16 to
   * 21 take two.
   */
  @WireField(
      tag = 16,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long dom_interactive_timestamp_usec;

  @WireField(
      tag = 17,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long dom_content_loaded_event_start_timestamp_usec;

  @WireField(
      tag = 18,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long dom_content_loaded_event_end_timestamp_usec;

  @WireField(
      tag = 19,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long dom_complete_timestamp_usec;

  @WireField(
      tag = 20,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long load_event_start_timestamp_usec;

  @WireField(
      tag = 21,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long load_event_end_timestamp_usec;

  /**
   * Convenience constructor for values that carry no unknown fields; passing ByteString.EMPTY
   * means the instance encodes to exactly its known fields.
   */
  public WebViewPerformanceTimingMetrics(Long navigation_start_timestamp_usec, Long unload_event_start, Long unload_event_end, Long redirect_start_timestamp_usec, Long redirect_end_timestamp_usec, Long fetch_start_timestamp_usec, Long domain_lookup_start_timestamp_usec, Long domain_lookup_end_timestamp_usec, Long connect_start_timestamp_usec, Long connect_end_timestamp_usec, Long secure_connection_start_timestamp_usec, Long request_start_timestamp_usec, Long response_start_timestamp_usec, Long response_end_timestamp_usec, Long dom_loading_timestamp_usec, Long dom_interactive_timestamp_usec, Long dom_content_loaded_event_start_timestamp_usec, Long dom_content_loaded_event_end_timestamp_usec, Long dom_complete_timestamp_usec, Long load_event_start_timestamp_usec, Long load_event_end_timestamp_usec) {
    this(navigation_start_timestamp_usec, unload_event_start, unload_event_end, redirect_start_timestamp_usec, redirect_end_timestamp_usec, fetch_start_timestamp_usec, domain_lookup_start_timestamp_usec, domain_lookup_end_timestamp_usec, connect_start_timestamp_usec, connect_end_timestamp_usec, secure_connection_start_timestamp_usec, request_start_timestamp_usec, response_start_timestamp_usec, response_end_timestamp_usec, dom_loading_timestamp_usec, dom_interactive_timestamp_usec, dom_content_loaded_event_start_timestamp_usec, dom_content_loaded_event_end_timestamp_usec, dom_complete_timestamp_usec, load_event_start_timestamp_usec, load_event_end_timestamp_usec, ByteString.EMPTY);
  }

  /**
   * Full constructor used by Builder.build(), and so by decode. The unknownFields bytes are kept
   * as given and re-emitted by encode, so tags this class does not list survive a decode and
   * re-encode round trip.
   */
  public WebViewPerformanceTimingMetrics(Long navigation_start_timestamp_usec, Long unload_event_start, Long unload_event_end, Long redirect_start_timestamp_usec, Long redirect_end_timestamp_usec, Long fetch_start_timestamp_usec, Long domain_lookup_start_timestamp_usec, Long domain_lookup_end_timestamp_usec, Long connect_start_timestamp_usec, Long connect_end_timestamp_usec, Long secure_connection_start_timestamp_usec, Long request_start_timestamp_usec, Long response_start_timestamp_usec, Long response_end_timestamp_usec, Long dom_loading_timestamp_usec, Long dom_interactive_timestamp_usec, Long dom_content_loaded_event_start_timestamp_usec, Long dom_content_loaded_event_end_timestamp_usec, Long dom_complete_timestamp_usec, Long load_event_start_timestamp_usec, Long load_event_end_timestamp_usec, ByteString unknownFields) {
    // Message keeps the adapter and the unknown bytes. Each assignment below sets a final Long, so
    // no field can be reassigned once this constructor returns, which the cached hashCode relies
    // on.
    super(ADAPTER, unknownFields);
    this.navigation_start_timestamp_usec = navigation_start_timestamp_usec;
    this.unload_event_start = unload_event_start;
    this.unload_event_end = unload_event_end;
    this.redirect_start_timestamp_usec = redirect_start_timestamp_usec;
    this.redirect_end_timestamp_usec = redirect_end_timestamp_usec;
    this.fetch_start_timestamp_usec = fetch_start_timestamp_usec;
    this.domain_lookup_start_timestamp_usec = domain_lookup_start_timestamp_usec;
    this.domain_lookup_end_timestamp_usec = domain_lookup_end_timestamp_usec;
    this.connect_start_timestamp_usec = connect_start_timestamp_usec;
    this.connect_end_timestamp_usec = connect_end_timestamp_usec;
    this.secure_connection_start_timestamp_usec = secure_connection_start_timestamp_usec;
    this.request_start_timestamp_usec = request_start_timestamp_usec;
    this.response_start_timestamp_usec = response_start_timestamp_usec;
    this.response_end_timestamp_usec = response_end_timestamp_usec;
    this.dom_loading_timestamp_usec = dom_loading_timestamp_usec;
    this.dom_interactive_timestamp_usec = dom_interactive_timestamp_usec;
    this.dom_content_loaded_event_start_timestamp_usec = dom_content_loaded_event_start_timestamp_usec;
    this.dom_content_loaded_event_end_timestamp_usec = dom_content_loaded_event_end_timestamp_usec;
    this.dom_complete_timestamp_usec = dom_complete_timestamp_usec;
    this.load_event_start_timestamp_usec = load_event_start_timestamp_usec;
    this.load_event_end_timestamp_usec = load_event_end_timestamp_usec;
  }

  /**
   * Copies every field into a fresh Builder, including the unknown bytes, so that changing one
   * value and calling build() gives a message equal to this one except for that value. The Long
   * objects are shared, which is harmless because Long is immutable.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.navigation_start_timestamp_usec = navigation_start_timestamp_usec;
    builder.unload_event_start = unload_event_start;
    builder.unload_event_end = unload_event_end;
    builder.redirect_start_timestamp_usec = redirect_start_timestamp_usec;
    builder.redirect_end_timestamp_usec = redirect_end_timestamp_usec;
    builder.fetch_start_timestamp_usec = fetch_start_timestamp_usec;
    builder.domain_lookup_start_timestamp_usec = domain_lookup_start_timestamp_usec;
    builder.domain_lookup_end_timestamp_usec = domain_lookup_end_timestamp_usec;
    builder.connect_start_timestamp_usec = connect_start_timestamp_usec;
    builder.connect_end_timestamp_usec = connect_end_timestamp_usec;
    builder.secure_connection_start_timestamp_usec = secure_connection_start_timestamp_usec;
    builder.request_start_timestamp_usec = request_start_timestamp_usec;
    builder.response_start_timestamp_usec = response_start_timestamp_usec;
    builder.response_end_timestamp_usec = response_end_timestamp_usec;
    builder.dom_loading_timestamp_usec = dom_loading_timestamp_usec;
    builder.dom_interactive_timestamp_usec = dom_interactive_timestamp_usec;
    builder.dom_content_loaded_event_start_timestamp_usec = dom_content_loaded_event_start_timestamp_usec;
    builder.dom_content_loaded_event_end_timestamp_usec = dom_content_loaded_event_end_timestamp_usec;
    builder.dom_complete_timestamp_usec = dom_complete_timestamp_usec;
    builder.load_event_start_timestamp_usec = load_event_start_timestamp_usec;
    builder.load_event_end_timestamp_usec = load_event_end_timestamp_usec;
    // Without this step a rebuilt copy would lose its unknown fields and would no longer equal the
    // original.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    // instanceof is false for null and for any other type, so equals(null) returns false without a
    // null check.
    if (!(other instanceof WebViewPerformanceTimingMetrics)) return false;
    WebViewPerformanceTimingMetrics o = (WebViewPerformanceTimingMetrics) other;
    // Unknown bytes are compared first, so two messages with identical known fields still differ
    // if one carries extra unrecognised tags. Internal.equals treats two nulls as equal and a null
    // against a value as unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(navigation_start_timestamp_usec, o.navigation_start_timestamp_usec)
        && Internal.equals(unload_event_start, o.unload_event_start)
        && Internal.equals(unload_event_end, o.unload_event_end)
        && Internal.equals(redirect_start_timestamp_usec, o.redirect_start_timestamp_usec)
        && Internal.equals(redirect_end_timestamp_usec, o.redirect_end_timestamp_usec)
        && Internal.equals(fetch_start_timestamp_usec, o.fetch_start_timestamp_usec)
        && Internal.equals(domain_lookup_start_timestamp_usec, o.domain_lookup_start_timestamp_usec)
        && Internal.equals(domain_lookup_end_timestamp_usec, o.domain_lookup_end_timestamp_usec)
        && Internal.equals(connect_start_timestamp_usec, o.connect_start_timestamp_usec)
        && Internal.equals(connect_end_timestamp_usec, o.connect_end_timestamp_usec)
        && Internal.equals(secure_connection_start_timestamp_usec, o.secure_connection_start_timestamp_usec)
        && Internal.equals(request_start_timestamp_usec, o.request_start_timestamp_usec)
        && Internal.equals(response_start_timestamp_usec, o.response_start_timestamp_usec)
        && Internal.equals(response_end_timestamp_usec, o.response_end_timestamp_usec)
        && Internal.equals(dom_loading_timestamp_usec, o.dom_loading_timestamp_usec)
        && Internal.equals(dom_interactive_timestamp_usec, o.dom_interactive_timestamp_usec)
        && Internal.equals(dom_content_loaded_event_start_timestamp_usec, o.dom_content_loaded_event_start_timestamp_usec)
        && Internal.equals(dom_content_loaded_event_end_timestamp_usec, o.dom_content_loaded_event_end_timestamp_usec)
        && Internal.equals(dom_complete_timestamp_usec, o.dom_complete_timestamp_usec)
        && Internal.equals(load_event_start_timestamp_usec, o.load_event_start_timestamp_usec)
        && Internal.equals(load_event_end_timestamp_usec, o.load_event_end_timestamp_usec);
  }

  /**
   * Computes the hash lazily and caches it in the hashCode field inherited from Message; caching
   * is sound only because every field here is final.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero doubles as the not-yet-computed marker, so a message whose hash really comes out as 0
    // is recomputed on each call, still giving the same answer.
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0, in the
      // same field order equals uses; int overflow simply wraps. Example: if the unknown bytes
      // hash to h and only unload_event_start is set to 5, the result is ((h*37)*37+5) multiplied
      // by 37 nineteen more times, wrapped to int, since Long.hashCode(5) is 5.
      result = result * 37 + (navigation_start_timestamp_usec != null ? navigation_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (unload_event_start != null ? unload_event_start.hashCode() : 0);
      result = result * 37 + (unload_event_end != null ? unload_event_end.hashCode() : 0);
      result = result * 37 + (redirect_start_timestamp_usec != null ? redirect_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (redirect_end_timestamp_usec != null ? redirect_end_timestamp_usec.hashCode() : 0);
      result = result * 37 + (fetch_start_timestamp_usec != null ? fetch_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (domain_lookup_start_timestamp_usec != null ? domain_lookup_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (domain_lookup_end_timestamp_usec != null ? domain_lookup_end_timestamp_usec.hashCode() : 0);
      result = result * 37 + (connect_start_timestamp_usec != null ? connect_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (connect_end_timestamp_usec != null ? connect_end_timestamp_usec.hashCode() : 0);
      result = result * 37 + (secure_connection_start_timestamp_usec != null ? secure_connection_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (request_start_timestamp_usec != null ? request_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (response_start_timestamp_usec != null ? response_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (response_end_timestamp_usec != null ? response_end_timestamp_usec.hashCode() : 0);
      result = result * 37 + (dom_loading_timestamp_usec != null ? dom_loading_timestamp_usec.hashCode() : 0);
      result = result * 37 + (dom_interactive_timestamp_usec != null ? dom_interactive_timestamp_usec.hashCode() : 0);
      result = result * 37 + (dom_content_loaded_event_start_timestamp_usec != null ? dom_content_loaded_event_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (dom_content_loaded_event_end_timestamp_usec != null ? dom_content_loaded_event_end_timestamp_usec.hashCode() : 0);
      result = result * 37 + (dom_complete_timestamp_usec != null ? dom_complete_timestamp_usec.hashCode() : 0);
      result = result * 37 + (load_event_start_timestamp_usec != null ? load_event_start_timestamp_usec.hashCode() : 0);
      result = result * 37 + (load_event_end_timestamp_usec != null ? load_event_end_timestamp_usec.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Every present field is appended with a leading ", ", so no field needs to know whether it is
    // the first one printed; output follows tag order.
    StringBuilder builder = new StringBuilder();
    if (navigation_start_timestamp_usec != null) builder.append(", navigation_start_timestamp_usec=").append(navigation_start_timestamp_usec);
    if (unload_event_start != null) builder.append(", unload_event_start=").append(unload_event_start);
    if (unload_event_end != null) builder.append(", unload_event_end=").append(unload_event_end);
    if (redirect_start_timestamp_usec != null) builder.append(", redirect_start_timestamp_usec=").append(redirect_start_timestamp_usec);
    if (redirect_end_timestamp_usec != null) builder.append(", redirect_end_timestamp_usec=").append(redirect_end_timestamp_usec);
    if (fetch_start_timestamp_usec != null) builder.append(", fetch_start_timestamp_usec=").append(fetch_start_timestamp_usec);
    if (domain_lookup_start_timestamp_usec != null) builder.append(", domain_lookup_start_timestamp_usec=").append(domain_lookup_start_timestamp_usec);
    if (domain_lookup_end_timestamp_usec != null) builder.append(", domain_lookup_end_timestamp_usec=").append(domain_lookup_end_timestamp_usec);
    if (connect_start_timestamp_usec != null) builder.append(", connect_start_timestamp_usec=").append(connect_start_timestamp_usec);
    if (connect_end_timestamp_usec != null) builder.append(", connect_end_timestamp_usec=").append(connect_end_timestamp_usec);
    if (secure_connection_start_timestamp_usec != null) builder.append(", secure_connection_start_timestamp_usec=").append(secure_connection_start_timestamp_usec);
    if (request_start_timestamp_usec != null) builder.append(", request_start_timestamp_usec=").append(request_start_timestamp_usec);
    if (response_start_timestamp_usec != null) builder.append(", response_start_timestamp_usec=").append(response_start_timestamp_usec);
    if (response_end_timestamp_usec != null) builder.append(", response_end_timestamp_usec=").append(response_end_timestamp_usec);
    if (dom_loading_timestamp_usec != null) builder.append(", dom_loading_timestamp_usec=").append(dom_loading_timestamp_usec);
    if (dom_interactive_timestamp_usec != null) builder.append(", dom_interactive_timestamp_usec=").append(dom_interactive_timestamp_usec);
    if (dom_content_loaded_event_start_timestamp_usec != null) builder.append(", dom_content_loaded_event_start_timestamp_usec=").append(dom_content_loaded_event_start_timestamp_usec);
    if (dom_content_loaded_event_end_timestamp_usec != null) builder.append(", dom_content_loaded_event_end_timestamp_usec=").append(dom_content_loaded_event_end_timestamp_usec);
    if (dom_complete_timestamp_usec != null) builder.append(", dom_complete_timestamp_usec=").append(dom_complete_timestamp_usec);
    if (load_event_start_timestamp_usec != null) builder.append(", load_event_start_timestamp_usec=").append(load_event_start_timestamp_usec);
    if (load_event_end_timestamp_usec != null) builder.append(", load_event_end_timestamp_usec=").append(load_event_end_timestamp_usec);
    // replace(0, 2, ...) swaps the first ", " for the class name and brace. With only
    // unload_event_start=5 set, ", unload_event_start=5" becomes
    // "WebViewPerformanceTimingMetrics{unload_event_start=5}". When nothing is set, the buffer is
    // empty, replace clamps its end to length 0 and just inserts, giving
    // "WebViewPerformanceTimingMetrics{}". Unknown fields are never printed.
    return builder.replace(0, 2, "WebViewPerformanceTimingMetrics{").append('}').toString();
  }

  /**
   * Mutable counterpart used to assemble or edit a message. Values can be set through the public
   * fields or through the chaining setters; nothing is checked, and build() accepts any mix of set
   * and null fields.
   */
  public static final class Builder extends Message.Builder<WebViewPerformanceTimingMetrics, Builder> {
    /**
     * Public and mutable so that decode and newBuilder can fill them; leaving or setting one to
     * null leaves that field out of the built message's encoding.
     */
    public Long navigation_start_timestamp_usec;

    public Long unload_event_start;

    public Long unload_event_end;

    public Long redirect_start_timestamp_usec;

    public Long redirect_end_timestamp_usec;

    public Long fetch_start_timestamp_usec;

    public Long domain_lookup_start_timestamp_usec;

    public Long domain_lookup_end_timestamp_usec;

    public Long connect_start_timestamp_usec;

    public Long connect_end_timestamp_usec;

    public Long secure_connection_start_timestamp_usec;

    public Long request_start_timestamp_usec;

    public Long response_start_timestamp_usec;

    public Long response_end_timestamp_usec;

    public Long dom_loading_timestamp_usec;

    public Long dom_interactive_timestamp_usec;

    public Long dom_content_loaded_event_start_timestamp_usec;

    public Long dom_content_loaded_event_end_timestamp_usec;

    public Long dom_complete_timestamp_usec;

    public Long load_event_start_timestamp_usec;

    public Long load_event_end_timestamp_usec;

    /**
     * Starts with every field null and no unknown fields, which is the empty state decode relies
     * on before it reads any tag.
     */
    public Builder() {
    }

    /**
     * Each setter stores its argument and returns this for chaining. Calling one twice keeps only
     * the last value, which is also how decode treats a tag that appears more than once in the
     * input.
     */
    public Builder navigation_start_timestamp_usec(Long navigation_start_timestamp_usec) {
      this.navigation_start_timestamp_usec = navigation_start_timestamp_usec;
      return this;
    }

    public Builder unload_event_start(Long unload_event_start) {
      this.unload_event_start = unload_event_start;
      return this;
    }

    public Builder unload_event_end(Long unload_event_end) {
      this.unload_event_end = unload_event_end;
      return this;
    }

    public Builder redirect_start_timestamp_usec(Long redirect_start_timestamp_usec) {
      this.redirect_start_timestamp_usec = redirect_start_timestamp_usec;
      return this;
    }

    public Builder redirect_end_timestamp_usec(Long redirect_end_timestamp_usec) {
      this.redirect_end_timestamp_usec = redirect_end_timestamp_usec;
      return this;
    }

    public Builder fetch_start_timestamp_usec(Long fetch_start_timestamp_usec) {
      this.fetch_start_timestamp_usec = fetch_start_timestamp_usec;
      return this;
    }

    public Builder domain_lookup_start_timestamp_usec(Long domain_lookup_start_timestamp_usec) {
      this.domain_lookup_start_timestamp_usec = domain_lookup_start_timestamp_usec;
      return this;
    }

    public Builder domain_lookup_end_timestamp_usec(Long domain_lookup_end_timestamp_usec) {
      this.domain_lookup_end_timestamp_usec = domain_lookup_end_timestamp_usec;
      return this;
    }

    public Builder connect_start_timestamp_usec(Long connect_start_timestamp_usec) {
      this.connect_start_timestamp_usec = connect_start_timestamp_usec;
      return this;
    }

    public Builder connect_end_timestamp_usec(Long connect_end_timestamp_usec) {
      this.connect_end_timestamp_usec = connect_end_timestamp_usec;
      return this;
    }

    public Builder secure_connection_start_timestamp_usec(Long secure_connection_start_timestamp_usec) {
      this.secure_connection_start_timestamp_usec = secure_connection_start_timestamp_usec;
      return this;
    }

    public Builder request_start_timestamp_usec(Long request_start_timestamp_usec) {
      this.request_start_timestamp_usec = request_start_timestamp_usec;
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

    public Builder dom_loading_timestamp_usec(Long dom_loading_timestamp_usec) {
      this.dom_loading_timestamp_usec = dom_loading_timestamp_usec;
      return this;
    }

    public Builder dom_interactive_timestamp_usec(Long dom_interactive_timestamp_usec) {
      this.dom_interactive_timestamp_usec = dom_interactive_timestamp_usec;
      return this;
    }

    public Builder dom_content_loaded_event_start_timestamp_usec(Long dom_content_loaded_event_start_timestamp_usec) {
      this.dom_content_loaded_event_start_timestamp_usec = dom_content_loaded_event_start_timestamp_usec;
      return this;
    }

    public Builder dom_content_loaded_event_end_timestamp_usec(Long dom_content_loaded_event_end_timestamp_usec) {
      this.dom_content_loaded_event_end_timestamp_usec = dom_content_loaded_event_end_timestamp_usec;
      return this;
    }

    public Builder dom_complete_timestamp_usec(Long dom_complete_timestamp_usec) {
      this.dom_complete_timestamp_usec = dom_complete_timestamp_usec;
      return this;
    }

    public Builder load_event_start_timestamp_usec(Long load_event_start_timestamp_usec) {
      this.load_event_start_timestamp_usec = load_event_start_timestamp_usec;
      return this;
    }

    public Builder load_event_end_timestamp_usec(Long load_event_end_timestamp_usec) {
      this.load_event_end_timestamp_usec = load_event_end_timestamp_usec;
      return this;
    }

    /**
     * Creates a new message from the current field values plus the unknown fields gathered by
     * addUnknownField or addUnknownFields. The message's fields are final copies of the
     * references, so setters called on this builder afterwards do not change a message already
     * returned.
     */
    @Override
    public WebViewPerformanceTimingMetrics build() {
      return new WebViewPerformanceTimingMetrics(navigation_start_timestamp_usec, unload_event_start, unload_event_end, redirect_start_timestamp_usec, redirect_end_timestamp_usec, fetch_start_timestamp_usec, domain_lookup_start_timestamp_usec, domain_lookup_end_timestamp_usec, connect_start_timestamp_usec, connect_end_timestamp_usec, secure_connection_start_timestamp_usec, request_start_timestamp_usec, response_start_timestamp_usec, response_end_timestamp_usec, dom_loading_timestamp_usec, dom_interactive_timestamp_usec, dom_content_loaded_event_start_timestamp_usec, dom_content_loaded_event_end_timestamp_usec, dom_complete_timestamp_usec, load_event_start_timestamp_usec, load_event_end_timestamp_usec, super.buildUnknownFields());
    }
  }

  /**
   * Encodes and decodes the message in protobuf wire format one field at a time; encodedSize,
   * encode and decode must use the same tag and the INT64 adapter for each field.
   */
  private static final class ProtoAdapter_WebViewPerformanceTimingMetrics extends ProtoAdapter<WebViewPerformanceTimingMetrics> {
    ProtoAdapter_WebViewPerformanceTimingMetrics() {
      // LENGTH_DELIMITED is the wire type this message uses when nested inside another, where its
      // bytes are preceded by the length that encodedSize reports.
      super(FieldEncoding.LENGTH_DELIMITED, WebViewPerformanceTimingMetrics.class);
    }

    /**
     * Sums the bytes encode will write: each non-null field costs its key plus its varint value.
     * For example, fetch_start_timestamp_usec = 1,000,000 costs 1 key byte plus 3 varint bytes,
     * since the value lies between 2^14 and 2^21. The same value in tag 16 costs 5 bytes, and any
     * negative value costs 10 varint bytes under INT64. If this total ever differed from what
     * encode writes, a length prefix would be wrong and the bytes after it would be misread.
     */
    @Override
    public int encodedSize(WebViewPerformanceTimingMetrics value) {
      // The unknown bytes are counted by their raw size because encode writes them back byte for
      // byte, keys included.
      return (value.navigation_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.navigation_start_timestamp_usec) : 0)
          + (value.unload_event_start != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.unload_event_start) : 0)
          + (value.unload_event_end != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.unload_event_end) : 0)
          + (value.redirect_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.redirect_start_timestamp_usec) : 0)
          + (value.redirect_end_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.redirect_end_timestamp_usec) : 0)
          + (value.fetch_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.fetch_start_timestamp_usec) : 0)
          + (value.domain_lookup_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(7, value.domain_lookup_start_timestamp_usec) : 0)
          + (value.domain_lookup_end_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(8, value.domain_lookup_end_timestamp_usec) : 0)
          + (value.connect_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(9, value.connect_start_timestamp_usec) : 0)
          + (value.connect_end_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(10, value.connect_end_timestamp_usec) : 0)
          + (value.secure_connection_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(11, value.secure_connection_start_timestamp_usec) : 0)
          + (value.request_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(12, value.request_start_timestamp_usec) : 0)
          + (value.response_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(13, value.response_start_timestamp_usec) : 0)
          + (value.response_end_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(14, value.response_end_timestamp_usec) : 0)
          + (value.dom_loading_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(15, value.dom_loading_timestamp_usec) : 0)
          + (value.dom_interactive_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(16, value.dom_interactive_timestamp_usec) : 0)
          + (value.dom_content_loaded_event_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(17, value.dom_content_loaded_event_start_timestamp_usec) : 0)
          + (value.dom_content_loaded_event_end_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(18, value.dom_content_loaded_event_end_timestamp_usec) : 0)
          + (value.dom_complete_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(19, value.dom_complete_timestamp_usec) : 0)
          + (value.load_event_start_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(20, value.load_event_start_timestamp_usec) : 0)
          + (value.load_event_end_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(21, value.load_event_end_timestamp_usec) : 0)
          + value.unknownFields().size();
    }

    /**
     * Writes the set fields in ascending tag order and skips nulls, so an all-null message with no
     * unknown fields encodes to zero bytes.
     */
    @Override
    public void encode(ProtoWriter writer, WebViewPerformanceTimingMetrics value) throws IOException {
      if (value.navigation_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.navigation_start_timestamp_usec);
      if (value.unload_event_start != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.unload_event_start);
      if (value.unload_event_end != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.unload_event_end);
      if (value.redirect_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.redirect_start_timestamp_usec);
      if (value.redirect_end_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.redirect_end_timestamp_usec);
      if (value.fetch_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.fetch_start_timestamp_usec);
      if (value.domain_lookup_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.domain_lookup_start_timestamp_usec);
      if (value.domain_lookup_end_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 8, value.domain_lookup_end_timestamp_usec);
      if (value.connect_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 9, value.connect_start_timestamp_usec);
      if (value.connect_end_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 10, value.connect_end_timestamp_usec);
      if (value.secure_connection_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 11, value.secure_connection_start_timestamp_usec);
      if (value.request_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 12, value.request_start_timestamp_usec);
      if (value.response_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 13, value.response_start_timestamp_usec);
      if (value.response_end_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 14, value.response_end_timestamp_usec);
      if (value.dom_loading_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 15, value.dom_loading_timestamp_usec);
      if (value.dom_interactive_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 16, value.dom_interactive_timestamp_usec);
      if (value.dom_content_loaded_event_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 17, value.dom_content_loaded_event_start_timestamp_usec);
      if (value.dom_content_loaded_event_end_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 18, value.dom_content_loaded_event_end_timestamp_usec);
      if (value.dom_complete_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 19, value.dom_complete_timestamp_usec);
      if (value.load_event_start_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 20, value.load_event_start_timestamp_usec);
      if (value.load_event_end_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 21, value.load_event_end_timestamp_usec);
      // Unknown bytes go last, already in key-plus-value form, so a decoded message re-encodes its
      // unrecognised tags after all known ones, even if they came first in the input.
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Reads until nextTag returns -1, sends each known tag's value through its Builder setter and
     * keeps the rest as unknown fields, then builds once at the end.
     */
    @Override
    public WebViewPerformanceTimingMetrics decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage must be paired with the same token; it marks where this
      // message's bytes end, so reading a nested message stops at its own boundary.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each known tag is matched on its own, so input with tags out of order decodes to the
          // same message as sorted input.
          case 1: builder.navigation_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.unload_event_start(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.unload_event_end(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.redirect_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.redirect_end_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 6: builder.fetch_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 7: builder.domain_lookup_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 8: builder.domain_lookup_end_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 9: builder.connect_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 10: builder.connect_end_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 11: builder.secure_connection_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 12: builder.request_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 13: builder.response_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 14: builder.response_end_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 15: builder.dom_loading_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 16: builder.dom_interactive_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 17: builder.dom_content_loaded_event_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 18: builder.dom_content_loaded_event_end_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 19: builder.dom_complete_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 20: builder.load_event_start_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 21: builder.load_event_end_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          // Tags this class does not declare are still consumed, so the reader stays aligned on
          // the next key, and are stored with their tag and wire encoding, which is what lets
          // encode and newBuilder carry them along unchanged.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // The raw adapter for the peeked encoding reads the value in its plain wire form: a
            // varint or fixed64 as a Long, a fixed32 as an Integer, and a length-delimited value
            // as a ByteString.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Fields missing from the input stay null in the builder and so stay null in the result,
      // rather than becoming 0.
      return builder.build();
    }

    /**
     * No field here is marked redacted, so redaction keeps every known timing value and drops only
     * the unknown fields; a message that carries unknown tags therefore redacts to one that is no
     * longer equal to it.
     */
    @Override
    public WebViewPerformanceTimingMetrics redact(WebViewPerformanceTimingMetrics value) {
      Builder builder = value.newBuilder();
      // Clearing works on the copy made by newBuilder, so the message passed in keeps its unknown
      // bytes.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
