/*
 * Holds one immutable record of optional values and converts it to and from protocol buffer bytes
 * with the Wire library: four strings, one ResourceFromType enum and seventeen 32-bit integers, on
 * tags 1 to 22. A record is made by a constructor, by Builder.build, or by ADAPTER.decode, which
 * reads tags into a Builder and then builds. A null field is absent: encode, encodedSize and
 * toString skip it, while equals and hashCode include it. Unrecognized tags, and enum numbers with
 * no constant, are kept as unknown-field bytes that travel through newBuilder and build and are
 * written back after the known fields.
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

public final class WebViewPerformanceResourceMetrics extends Message<WebViewPerformanceResourceMetrics, WebViewPerformanceResourceMetrics.Builder> {
  /**
   * Shared codec; it is created before any instance because the constructor passes it to Message,
   * and nested messages elsewhere would encode this record through it.
   */
  public static final ProtoAdapter<WebViewPerformanceResourceMetrics> ADAPTER = new ProtoAdapter_WebViewPerformanceResourceMetrics();

  /**
   * Fixed serialization version for the serializable Message base; changing it breaks reading
   * previously serialized instances.
   */
  private static final long serialVersionUID = 0L;

  /**
   * Tags 1, 2, 4 and 5 hold strings; a value of up to 127 UTF-8 bytes costs one key byte, one
   * length byte and its bytes, so name="img" takes 5 bytes.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String name;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String entry_type;

  /**
   * Enum field written as the varint of its getValue number; decode routes numbers with no
   * matching constant to the unknown fields instead, leaving this field null unless an earlier tag
   * 3 in the same input set it.
   */
  @WireField(
      tag = 3,
      adapter = "thanos.WebViewPerformanceResourceMetrics$ResourceFromType#ADAPTER"
  )
  public final WebViewPerformanceResourceMetrics.ResourceFromType from_type;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String initiator_type;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String next_hop_protocol;

  /**
   * Tags 6 through 22 are all INT32 and share the same rules: null means absent and is not
   * written, while 0 is written like any other value, and a negative value is sign-extended to a
   * ten-byte varint.
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer start_time;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer duration;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer worker_start;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer redirect_start;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer redirect_end;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer fetch_start;

  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer domain_loolup_start;

  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer domain_lookup_end;

  @WireField(
      tag = 14,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer connect_start;

  @WireField(
      tag = 15,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer conenct_end;

  /**
   * From tag 16 on, the key (tag << 3) is at least 128 and needs two varint bytes, so these fields
   * cost one byte more than tags up to 15; secure_connection_start=5 takes 3 bytes.
   */
  @WireField(
      tag = 16,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer secure_connection_start;

  @WireField(
      tag = 17,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer request_start;

  @WireField(
      tag = 18,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer response_start;

  @WireField(
      tag = 19,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer response_end;

  @WireField(
      tag = 20,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer transfer_size;

  @WireField(
      tag = 21,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer encoded_body_size;

  @WireField(
      tag = 22,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer decoded_body_size;

  /**
   * Use this form for values with no unknown fields; it passes empty unknown-field bytes to the
   * full constructor.
   */
  public WebViewPerformanceResourceMetrics(String name, String entry_type, WebViewPerformanceResourceMetrics.ResourceFromType from_type, String initiator_type, String next_hop_protocol, Integer start_time, Integer duration, Integer worker_start, Integer redirect_start, Integer redirect_end, Integer fetch_start, Integer domain_loolup_start, Integer domain_lookup_end, Integer connect_start, Integer conenct_end, Integer secure_connection_start, Integer request_start, Integer response_start, Integer response_end, Integer transfer_size, Integer encoded_body_size, Integer decoded_body_size) {
    this(name, entry_type, from_type, initiator_type, next_hop_protocol, start_time, duration, worker_start, redirect_start, redirect_end, fetch_start, domain_loolup_start, domain_lookup_end, connect_start, conenct_end, secure_connection_start, request_start, response_start, response_end, transfer_size, encoded_body_size, decoded_body_size, ByteString.EMPTY);
  }

  /**
   * Arguments are positional and most share the type Integer, so swapping two of them still
   * compiles; Builder sets each value by name instead.
   */
  public WebViewPerformanceResourceMetrics(String name, String entry_type, WebViewPerformanceResourceMetrics.ResourceFromType from_type, String initiator_type, String next_hop_protocol, Integer start_time, Integer duration, Integer worker_start, Integer redirect_start, Integer redirect_end, Integer fetch_start, Integer domain_loolup_start, Integer domain_lookup_end, Integer connect_start, Integer conenct_end, Integer secure_connection_start, Integer request_start, Integer response_start, Integer response_end, Integer transfer_size, Integer encoded_body_size, Integer decoded_body_size, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.name = name;
    this.entry_type = entry_type;
    this.from_type = from_type;
    this.initiator_type = initiator_type;
    this.next_hop_protocol = next_hop_protocol;
    this.start_time = start_time;
    this.duration = duration;
    this.worker_start = worker_start;
    this.redirect_start = redirect_start;
    this.redirect_end = redirect_end;
    this.fetch_start = fetch_start;
    this.domain_loolup_start = domain_loolup_start;
    this.domain_lookup_end = domain_lookup_end;
    this.connect_start = connect_start;
    this.conenct_end = conenct_end;
    this.secure_connection_start = secure_connection_start;
    this.request_start = request_start;
    this.response_start = response_start;
    this.response_end = response_end;
    this.transfer_size = transfer_size;
    this.encoded_body_size = encoded_body_size;
    this.decoded_body_size = decoded_body_size;
  }

  @Override
  public Builder newBuilder() {
    // Copies all twenty-two fields plus the unknown-field bytes. A field added to the record has
    // to be added here and in the constructor, equals, hashCode, toString, Builder, build,
    // encodedSize, encode and decode, or it will be lost on one of those paths.
    Builder builder = new Builder();
    builder.name = name;
    builder.entry_type = entry_type;
    builder.from_type = from_type;
    builder.initiator_type = initiator_type;
    builder.next_hop_protocol = next_hop_protocol;
    builder.start_time = start_time;
    builder.duration = duration;
    builder.worker_start = worker_start;
    builder.redirect_start = redirect_start;
    builder.redirect_end = redirect_end;
    builder.fetch_start = fetch_start;
    builder.domain_loolup_start = domain_loolup_start;
    builder.domain_lookup_end = domain_lookup_end;
    builder.connect_start = connect_start;
    builder.conenct_end = conenct_end;
    builder.secure_connection_start = secure_connection_start;
    builder.request_start = request_start;
    builder.response_start = response_start;
    builder.response_end = response_end;
    builder.transfer_size = transfer_size;
    builder.encoded_body_size = encoded_body_size;
    builder.decoded_body_size = decoded_body_size;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WebViewPerformanceResourceMetrics)) return false;
    WebViewPerformanceResourceMetrics o = (WebViewPerformanceResourceMetrics) other;
    // Unknown-field bytes are compared first, then each field in tag order through
    // Internal.equals, so records differing only in retained unknown tags, such as an unrecognized
    // from_type number, are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(name, o.name)
        && Internal.equals(entry_type, o.entry_type)
        && Internal.equals(from_type, o.from_type)
        && Internal.equals(initiator_type, o.initiator_type)
        && Internal.equals(next_hop_protocol, o.next_hop_protocol)
        && Internal.equals(start_time, o.start_time)
        && Internal.equals(duration, o.duration)
        && Internal.equals(worker_start, o.worker_start)
        && Internal.equals(redirect_start, o.redirect_start)
        && Internal.equals(redirect_end, o.redirect_end)
        && Internal.equals(fetch_start, o.fetch_start)
        && Internal.equals(domain_loolup_start, o.domain_loolup_start)
        && Internal.equals(domain_lookup_end, o.domain_lookup_end)
        && Internal.equals(connect_start, o.connect_start)
        && Internal.equals(conenct_end, o.conenct_end)
        && Internal.equals(secure_connection_start, o.secure_connection_start)
        && Internal.equals(request_start, o.request_start)
        && Internal.equals(response_start, o.response_start)
        && Internal.equals(response_end, o.response_end)
        && Internal.equals(transfer_size, o.transfer_size)
        && Internal.equals(encoded_body_size, o.encoded_body_size)
        && Internal.equals(decoded_body_size, o.decoded_body_size);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, with 0 meaning not yet computed, so a result of 0 is
    // recomputed on every call. Each field, null counting as 0, is folded in with a multiply by
    // 37, in the same order equals compares them.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (entry_type != null ? entry_type.hashCode() : 0);
      result = result * 37 + (from_type != null ? from_type.hashCode() : 0);
      result = result * 37 + (initiator_type != null ? initiator_type.hashCode() : 0);
      result = result * 37 + (next_hop_protocol != null ? next_hop_protocol.hashCode() : 0);
      result = result * 37 + (start_time != null ? start_time.hashCode() : 0);
      result = result * 37 + (duration != null ? duration.hashCode() : 0);
      result = result * 37 + (worker_start != null ? worker_start.hashCode() : 0);
      result = result * 37 + (redirect_start != null ? redirect_start.hashCode() : 0);
      result = result * 37 + (redirect_end != null ? redirect_end.hashCode() : 0);
      result = result * 37 + (fetch_start != null ? fetch_start.hashCode() : 0);
      result = result * 37 + (domain_loolup_start != null ? domain_loolup_start.hashCode() : 0);
      result = result * 37 + (domain_lookup_end != null ? domain_lookup_end.hashCode() : 0);
      result = result * 37 + (connect_start != null ? connect_start.hashCode() : 0);
      result = result * 37 + (conenct_end != null ? conenct_end.hashCode() : 0);
      result = result * 37 + (secure_connection_start != null ? secure_connection_start.hashCode() : 0);
      result = result * 37 + (request_start != null ? request_start.hashCode() : 0);
      result = result * 37 + (response_start != null ? response_start.hashCode() : 0);
      result = result * 37 + (response_end != null ? response_end.hashCode() : 0);
      result = result * 37 + (transfer_size != null ? transfer_size.hashCode() : 0);
      result = result * 37 + (encoded_body_size != null ? encoded_body_size.hashCode() : 0);
      result = result * 37 + (decoded_body_size != null ? decoded_body_size.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each present field adds a leading ", " that the final replace turns into the class name and
    // opening brace.
    StringBuilder builder = new StringBuilder();
    if (name != null) builder.append(", name=").append(name);
    if (entry_type != null) builder.append(", entry_type=").append(entry_type);
    if (from_type != null) builder.append(", from_type=").append(from_type);
    if (initiator_type != null) builder.append(", initiator_type=").append(initiator_type);
    if (next_hop_protocol != null) builder.append(", next_hop_protocol=").append(next_hop_protocol);
    if (start_time != null) builder.append(", start_time=").append(start_time);
    if (duration != null) builder.append(", duration=").append(duration);
    if (worker_start != null) builder.append(", worker_start=").append(worker_start);
    if (redirect_start != null) builder.append(", redirect_start=").append(redirect_start);
    if (redirect_end != null) builder.append(", redirect_end=").append(redirect_end);
    if (fetch_start != null) builder.append(", fetch_start=").append(fetch_start);
    if (domain_loolup_start != null) builder.append(", domain_loolup_start=").append(domain_loolup_start);
    if (domain_lookup_end != null) builder.append(", domain_lookup_end=").append(domain_lookup_end);
    if (connect_start != null) builder.append(", connect_start=").append(connect_start);
    if (conenct_end != null) builder.append(", conenct_end=").append(conenct_end);
    if (secure_connection_start != null) builder.append(", secure_connection_start=").append(secure_connection_start);
    if (request_start != null) builder.append(", request_start=").append(request_start);
    if (response_start != null) builder.append(", response_start=").append(response_start);
    if (response_end != null) builder.append(", response_end=").append(response_end);
    if (transfer_size != null) builder.append(", transfer_size=").append(transfer_size);
    if (encoded_body_size != null) builder.append(", encoded_body_size=").append(encoded_body_size);
    if (decoded_body_size != null) builder.append(", decoded_body_size=").append(decoded_body_size);
    // With only from_type=CACHE set the result is
    // WebViewPerformanceResourceMetrics{from_type=CACHE}; with nothing set it is
    // WebViewPerformanceResourceMetrics{}.
    return builder.replace(0, 2, "WebViewPerformanceResourceMetrics{").append('}').toString();
  }

  /**
   * Mutable staging object filled by decode and newBuilder; fields are public and start null, and
   * each setter returns this so calls chain before build.
   */
  public static final class Builder extends Message.Builder<WebViewPerformanceResourceMetrics, Builder> {
    public String name;

    public String entry_type;

    public WebViewPerformanceResourceMetrics.ResourceFromType from_type;

    public String initiator_type;

    public String next_hop_protocol;

    public Integer start_time;

    public Integer duration;

    public Integer worker_start;

    public Integer redirect_start;

    public Integer redirect_end;

    public Integer fetch_start;

    public Integer domain_loolup_start;

    public Integer domain_lookup_end;

    public Integer connect_start;

    public Integer conenct_end;

    public Integer secure_connection_start;

    public Integer request_start;

    public Integer response_start;

    public Integer response_end;

    public Integer transfer_size;

    public Integer encoded_body_size;

    public Integer decoded_body_size;

    public Builder() {
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder entry_type(String entry_type) {
      this.entry_type = entry_type;
      return this;
    }

    /**
     * Takes only a constant or null; a wire number with no constant cannot be stored here and ends
     * up in the unknown fields during decode.
     */
    public Builder from_type(WebViewPerformanceResourceMetrics.ResourceFromType from_type) {
      this.from_type = from_type;
      return this;
    }

    public Builder initiator_type(String initiator_type) {
      this.initiator_type = initiator_type;
      return this;
    }

    public Builder next_hop_protocol(String next_hop_protocol) {
      this.next_hop_protocol = next_hop_protocol;
      return this;
    }

    public Builder start_time(Integer start_time) {
      this.start_time = start_time;
      return this;
    }

    public Builder duration(Integer duration) {
      this.duration = duration;
      return this;
    }

    public Builder worker_start(Integer worker_start) {
      this.worker_start = worker_start;
      return this;
    }

    public Builder redirect_start(Integer redirect_start) {
      this.redirect_start = redirect_start;
      return this;
    }

    public Builder redirect_end(Integer redirect_end) {
      this.redirect_end = redirect_end;
      return this;
    }

    public Builder fetch_start(Integer fetch_start) {
      this.fetch_start = fetch_start;
      return this;
    }

    public Builder domain_loolup_start(Integer domain_loolup_start) {
      this.domain_loolup_start = domain_loolup_start;
      return this;
    }

    public Builder domain_lookup_end(Integer domain_lookup_end) {
      this.domain_lookup_end = domain_lookup_end;
      return this;
    }

    public Builder connect_start(Integer connect_start) {
      this.connect_start = connect_start;
      return this;
    }

    public Builder conenct_end(Integer conenct_end) {
      this.conenct_end = conenct_end;
      return this;
    }

    public Builder secure_connection_start(Integer secure_connection_start) {
      this.secure_connection_start = secure_connection_start;
      return this;
    }

    public Builder request_start(Integer request_start) {
      this.request_start = request_start;
      return this;
    }

    public Builder response_start(Integer response_start) {
      this.response_start = response_start;
      return this;
    }

    public Builder response_end(Integer response_end) {
      this.response_end = response_end;
      return this;
    }

    public Builder transfer_size(Integer transfer_size) {
      this.transfer_size = transfer_size;
      return this;
    }

    public Builder encoded_body_size(Integer encoded_body_size) {
      this.encoded_body_size = encoded_body_size;
      return this;
    }

    public Builder decoded_body_size(Integer decoded_body_size) {
      this.decoded_body_size = decoded_body_size;
      return this;
    }

    @Override
    public WebViewPerformanceResourceMetrics build() {
      // Arguments follow the full constructor's order, with the unknown fields collected on this
      // builder last.
      return new WebViewPerformanceResourceMetrics(name, entry_type, from_type, initiator_type, next_hop_protocol, start_time, duration, worker_start, redirect_start, redirect_end, fetch_start, domain_loolup_start, domain_lookup_end, connect_start, conenct_end, secure_connection_start, request_start, response_start, response_end, transfer_size, encoded_body_size, decoded_body_size, super.buildUnknownFields());
    }
  }

  /**
   * Wire enum for the from_type field; the number given to each constant, not its ordinal, is what
   * goes on the wire, so reordering constants is harmless but changing a number changes the
   * encoding.
   */
  public enum ResourceFromType implements WireEnum {
    SYSTEM(0),

    CACHE(1),

    NETWORK(2);

    /**
     * Enum codec used by encodedSize, encode and decode; a number with no constant makes decode
     * throw EnumConstantNotFoundException, which the message decoder catches.
     */
    public static final ProtoAdapter<ResourceFromType> ADAPTER = ProtoAdapter.newEnumAdapter(ResourceFromType.class);

    private final int value;

    ResourceFromType(int value) {
      this.value = value;
    }

    /**
     * Maps a wire number to its constant; numbers 0, 1 and 2 return SYSTEM, CACHE and NETWORK, and
     * any other number, including negatives, returns null.
     */
    public static ResourceFromType fromValue(int value) {
      switch (value) {
        case 0: return SYSTEM;
        case 1: return CACHE;
        case 2: return NETWORK;
        default: return null;
      }
    }

    @Override
    public int getValue() {
      // Wire number written for this constant; CACHE gives 1, so from_type=CACHE encodes as a
      // one-byte key and a one-byte varint, 2 bytes in all.
      return value;
    }
  }

  private static final class ProtoAdapter_WebViewPerformanceResourceMetrics extends ProtoAdapter<WebViewPerformanceResourceMetrics> {
    ProtoAdapter_WebViewPerformanceResourceMetrics() {
      // LENGTH_DELIMITED makes a containing message write this record as a length-prefixed field.
      super(FieldEncoding.LENGTH_DELIMITED, WebViewPerformanceResourceMetrics.class);
    }

    @Override
    public int encodedSize(WebViewPerformanceResourceMetrics value) {
      // Must match encode byte for byte, since a containing message uses this size as its length
      // prefix; with name="a" and transfer_size=1500 the size is 3 (key, length, one byte) plus 4
      // (two key bytes for tag 20, two varint bytes for 1500), 7 bytes.
      return (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) : 0)
          + (value.entry_type != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.entry_type) : 0)
          + (value.from_type != null ? WebViewPerformanceResourceMetrics.ResourceFromType.ADAPTER.encodedSizeWithTag(3, value.from_type) : 0)
          + (value.initiator_type != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.initiator_type) : 0)
          + (value.next_hop_protocol != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.next_hop_protocol) : 0)
          + (value.start_time != null ? ProtoAdapter.INT32.encodedSizeWithTag(6, value.start_time) : 0)
          + (value.duration != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, value.duration) : 0)
          + (value.worker_start != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.worker_start) : 0)
          + (value.redirect_start != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, value.redirect_start) : 0)
          + (value.redirect_end != null ? ProtoAdapter.INT32.encodedSizeWithTag(10, value.redirect_end) : 0)
          + (value.fetch_start != null ? ProtoAdapter.INT32.encodedSizeWithTag(11, value.fetch_start) : 0)
          + (value.domain_loolup_start != null ? ProtoAdapter.INT32.encodedSizeWithTag(12, value.domain_loolup_start) : 0)
          + (value.domain_lookup_end != null ? ProtoAdapter.INT32.encodedSizeWithTag(13, value.domain_lookup_end) : 0)
          + (value.connect_start != null ? ProtoAdapter.INT32.encodedSizeWithTag(14, value.connect_start) : 0)
          + (value.conenct_end != null ? ProtoAdapter.INT32.encodedSizeWithTag(15, value.conenct_end) : 0)
          + (value.secure_connection_start != null ? ProtoAdapter.INT32.encodedSizeWithTag(16, value.secure_connection_start) : 0)
          + (value.request_start != null ? ProtoAdapter.INT32.encodedSizeWithTag(17, value.request_start) : 0)
          + (value.response_start != null ? ProtoAdapter.INT32.encodedSizeWithTag(18, value.response_start) : 0)
          + (value.response_end != null ? ProtoAdapter.INT32.encodedSizeWithTag(19, value.response_end) : 0)
          + (value.transfer_size != null ? ProtoAdapter.INT32.encodedSizeWithTag(20, value.transfer_size) : 0)
          + (value.encoded_body_size != null ? ProtoAdapter.INT32.encodedSizeWithTag(21, value.encoded_body_size) : 0)
          + (value.decoded_body_size != null ? ProtoAdapter.INT32.encodedSizeWithTag(22, value.decoded_body_size) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, WebViewPerformanceResourceMetrics value) throws IOException {
      // Fields are written in tag order and only when non-null; encodedSize relies on the same
      // null checks.
      if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
      if (value.entry_type != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.entry_type);
      if (value.from_type != null) WebViewPerformanceResourceMetrics.ResourceFromType.ADAPTER.encodeWithTag(writer, 3, value.from_type);
      if (value.initiator_type != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.initiator_type);
      if (value.next_hop_protocol != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.next_hop_protocol);
      if (value.start_time != null) ProtoAdapter.INT32.encodeWithTag(writer, 6, value.start_time);
      if (value.duration != null) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.duration);
      if (value.worker_start != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.worker_start);
      if (value.redirect_start != null) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.redirect_start);
      if (value.redirect_end != null) ProtoAdapter.INT32.encodeWithTag(writer, 10, value.redirect_end);
      if (value.fetch_start != null) ProtoAdapter.INT32.encodeWithTag(writer, 11, value.fetch_start);
      if (value.domain_loolup_start != null) ProtoAdapter.INT32.encodeWithTag(writer, 12, value.domain_loolup_start);
      if (value.domain_lookup_end != null) ProtoAdapter.INT32.encodeWithTag(writer, 13, value.domain_lookup_end);
      if (value.connect_start != null) ProtoAdapter.INT32.encodeWithTag(writer, 14, value.connect_start);
      if (value.conenct_end != null) ProtoAdapter.INT32.encodeWithTag(writer, 15, value.conenct_end);
      if (value.secure_connection_start != null) ProtoAdapter.INT32.encodeWithTag(writer, 16, value.secure_connection_start);
      if (value.request_start != null) ProtoAdapter.INT32.encodeWithTag(writer, 17, value.request_start);
      if (value.response_start != null) ProtoAdapter.INT32.encodeWithTag(writer, 18, value.response_start);
      if (value.response_end != null) ProtoAdapter.INT32.encodeWithTag(writer, 19, value.response_end);
      if (value.transfer_size != null) ProtoAdapter.INT32.encodeWithTag(writer, 20, value.transfer_size);
      if (value.encoded_body_size != null) ProtoAdapter.INT32.encodeWithTag(writer, 21, value.encoded_body_size);
      if (value.decoded_body_size != null) ProtoAdapter.INT32.encodeWithTag(writer, 22, value.decoded_body_size);
      // Unknown fields go last, so an unrecognized from_type number decoded from the middle of the
      // input is re-emitted after tag 22; protobuf readers accept fields in any order.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public WebViewPerformanceResourceMetrics decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessage after nextTag returns -1,
      // the end of this message's bytes.
      long token = reader.beginMessage();
      // A tag seen twice overwrites the earlier value, so the last occurrence wins for every
      // field.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.entry_type(ProtoAdapter.STRING.decode(reader)); break;
          // Enum tag: a number such as 7 with no constant raises EnumConstantNotFoundException, so
          // it is kept instead of being dropped or failing the whole decode.
          case 3: {
            try {
              builder.from_type(WebViewPerformanceResourceMetrics.ResourceFromType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // Stored under the same tag as a VARINT unknown field, cast to long to match the
              // value type the VARINT encoding uses, so encode writes tag 3 with the number 7 back
              // out.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 4: builder.initiator_type(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.next_hop_protocol(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.start_time(ProtoAdapter.INT32.decode(reader)); break;
          case 7: builder.duration(ProtoAdapter.INT32.decode(reader)); break;
          case 8: builder.worker_start(ProtoAdapter.INT32.decode(reader)); break;
          case 9: builder.redirect_start(ProtoAdapter.INT32.decode(reader)); break;
          case 10: builder.redirect_end(ProtoAdapter.INT32.decode(reader)); break;
          case 11: builder.fetch_start(ProtoAdapter.INT32.decode(reader)); break;
          case 12: builder.domain_loolup_start(ProtoAdapter.INT32.decode(reader)); break;
          case 13: builder.domain_lookup_end(ProtoAdapter.INT32.decode(reader)); break;
          case 14: builder.connect_start(ProtoAdapter.INT32.decode(reader)); break;
          case 15: builder.conenct_end(ProtoAdapter.INT32.decode(reader)); break;
          case 16: builder.secure_connection_start(ProtoAdapter.INT32.decode(reader)); break;
          case 17: builder.request_start(ProtoAdapter.INT32.decode(reader)); break;
          case 18: builder.response_start(ProtoAdapter.INT32.decode(reader)); break;
          case 19: builder.response_end(ProtoAdapter.INT32.decode(reader)); break;
          case 20: builder.transfer_size(ProtoAdapter.INT32.decode(reader)); break;
          case 21: builder.encoded_body_size(ProtoAdapter.INT32.decode(reader)); break;
          case 22: builder.decoded_body_size(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire encoding and kept as an
            // unknown field, so newer fields pass through this record unchanged.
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
    public WebViewPerformanceResourceMetrics redact(WebViewPerformanceResourceMetrics value) {
      // Only unknown fields are dropped; no field is marked for redaction, so all twenty-two known
      // values remain in the copy.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
