/*
 * Immutable protobuf message recording one WebView page load. It holds the original and redirect
 * URLs, two Boolean flags, five INT64 *_timestamp_usec values, error strings, the network_state,
 * network_operator, radio_access_technology and webview_kernel_description fields, a nested
 * WebViewPerformanceTimingMetrics, and repeated lists of resource and paint metrics. Builder
 * starts with empty mutable lists, and decode appends one element to them per tag-17 or tag-18
 * record. build() hands the lists to the constructor, which stores immutable copies, and
 * newBuilder() gives back mutable copies for edits. The private adapter writes the non-null
 * scalars and every list element in tag order, then any unknown bytes, and its redact pass
 * recurses into timing and into each list element.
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
import java.util.List;

import okio.ByteString;

public final class WebViewPagePerformance extends Message<WebViewPagePerformance, WebViewPagePerformance.Builder> {
  /**
   * Shared codec; the constructor also registers it with Message.
   */
  public static final ProtoAdapter<WebViewPagePerformance> ADAPTER = new ProtoAdapter_WebViewPagePerformance();

  private static final long serialVersionUID = 0L;

  /**
   * A null value is left out of the wire form and out of toString.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String originalUrl;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String redirectUrl;

  /**
   * Boxed Boolean: null means absent and is not written, while false is written as an explicit
   * field.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean has_init;

  /**
   * INT64 varint: small non-negative values take few bytes, but any negative value takes 10 bytes
   * on the wire; a null is omitted.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long init_timestamp_usec;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long init_finished_timestamp_usec;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long navigation_request_timestamp_usec;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long content_arriving_main_frame_timestamp_usec;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long navigation_complete_timestamp_usec;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean is_finished_load;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String error_code;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String error_description;

  /**
   * Decoding keeps an unknown number under tag 12 as an unknown field and leaves this null.
   */
  @WireField(
      tag = 12,
      adapter = "thanos.WebViewPagePerformance$NetworkState#ADAPTER"
  )
  public final WebViewPagePerformance.NetworkState network_state;

  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String network_operator;

  @WireField(
      tag = 14,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String radio_access_technology;

  @WireField(
      tag = 15,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String webview_kernel_description;

  /**
   * Nested message under tag 16; redact replaces it with the form returned by its adapter's
   * redact.
   */
  @WireField(
      tag = 16,
      adapter = "thanos.WebViewPerformanceTimingMetrics#ADAPTER"
  )
  public final WebViewPerformanceTimingMetrics timing;

  /**
   * Each element travels as its own tag-17 record. The instance holds the list produced by
   * Internal.immutableCopyOf, and equals, hashCode and toString use it without a null test.
   */
  @WireField(
      tag = 17,
      adapter = "thanos.WebViewPerformanceResourceMetrics#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<WebViewPerformanceResourceMetrics> resources;

  /**
   * Same layout as resources, under tag 18.
   */
  @WireField(
      tag = 18,
      adapter = "thanos.WebViewPerformancePaintMetrics#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<WebViewPerformancePaintMetrics> paints;

  /**
   * Form without unknown fields, for instances built in code.
   */
  public WebViewPagePerformance(String originalUrl, String redirectUrl, Boolean has_init, Long init_timestamp_usec, Long init_finished_timestamp_usec, Long navigation_request_timestamp_usec, Long content_arriving_main_frame_timestamp_usec, Long navigation_complete_timestamp_usec, Boolean is_finished_load, String error_code, String error_description, WebViewPagePerformance.NetworkState network_state, String network_operator, String radio_access_technology, String webview_kernel_description, WebViewPerformanceTimingMetrics timing, List<WebViewPerformanceResourceMetrics> resources, List<WebViewPerformancePaintMetrics> paints) {
    this(originalUrl, redirectUrl, has_init, init_timestamp_usec, init_finished_timestamp_usec, navigation_request_timestamp_usec, content_arriving_main_frame_timestamp_usec, navigation_complete_timestamp_usec, is_finished_load, error_code, error_description, network_state, network_operator, radio_access_technology, webview_kernel_description, timing, resources, paints, ByteString.EMPTY);
  }

  /**
   * End point of build() and decode. The scalars are stored as given, and the two lists go through
   * Internal.immutableCopyOf, so later changes to the caller's lists, including a builder's, do
   * not reach this instance.
   */
  public WebViewPagePerformance(String originalUrl, String redirectUrl, Boolean has_init, Long init_timestamp_usec, Long init_finished_timestamp_usec, Long navigation_request_timestamp_usec, Long content_arriving_main_frame_timestamp_usec, Long navigation_complete_timestamp_usec, Boolean is_finished_load, String error_code, String error_description, WebViewPagePerformance.NetworkState network_state, String network_operator, String radio_access_technology, String webview_kernel_description, WebViewPerformanceTimingMetrics timing, List<WebViewPerformanceResourceMetrics> resources, List<WebViewPerformancePaintMetrics> paints, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.originalUrl = originalUrl;
    this.redirectUrl = redirectUrl;
    this.has_init = has_init;
    this.init_timestamp_usec = init_timestamp_usec;
    this.init_finished_timestamp_usec = init_finished_timestamp_usec;
    this.navigation_request_timestamp_usec = navigation_request_timestamp_usec;
    this.content_arriving_main_frame_timestamp_usec = content_arriving_main_frame_timestamp_usec;
    this.navigation_complete_timestamp_usec = navigation_complete_timestamp_usec;
    this.is_finished_load = is_finished_load;
    this.error_code = error_code;
    this.error_description = error_description;
    this.network_state = network_state;
    this.network_operator = network_operator;
    this.radio_access_technology = radio_access_technology;
    this.webview_kernel_description = webview_kernel_description;
    this.timing = timing;
    this.resources = Internal.immutableCopyOf("resources", resources);
    this.paints = Internal.immutableCopyOf("paints", paints);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.originalUrl = originalUrl;
    builder.redirectUrl = redirectUrl;
    builder.has_init = has_init;
    builder.init_timestamp_usec = init_timestamp_usec;
    builder.init_finished_timestamp_usec = init_finished_timestamp_usec;
    builder.navigation_request_timestamp_usec = navigation_request_timestamp_usec;
    builder.content_arriving_main_frame_timestamp_usec = content_arriving_main_frame_timestamp_usec;
    builder.navigation_complete_timestamp_usec = navigation_complete_timestamp_usec;
    builder.is_finished_load = is_finished_load;
    builder.error_code = error_code;
    builder.error_description = error_description;
    builder.network_state = network_state;
    builder.network_operator = network_operator;
    builder.radio_access_technology = radio_access_technology;
    builder.webview_kernel_description = webview_kernel_description;
    builder.timing = timing;
    builder.resources = Internal.copyOf("resources", resources);
    builder.paints = Internal.copyOf("paints", paints);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WebViewPagePerformance)) return false;
    WebViewPagePerformance o = (WebViewPagePerformance) other;
    // Scalar and message fields compare through null-safe Internal.equals. The two lists use their
    // own equals, which depends on order, so the same elements in a different order make two
    // messages unequal. Unknown bytes count too.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(originalUrl, o.originalUrl)
        && Internal.equals(redirectUrl, o.redirectUrl)
        && Internal.equals(has_init, o.has_init)
        && Internal.equals(init_timestamp_usec, o.init_timestamp_usec)
        && Internal.equals(init_finished_timestamp_usec, o.init_finished_timestamp_usec)
        && Internal.equals(navigation_request_timestamp_usec, o.navigation_request_timestamp_usec)
        && Internal.equals(content_arriving_main_frame_timestamp_usec, o.content_arriving_main_frame_timestamp_usec)
        && Internal.equals(navigation_complete_timestamp_usec, o.navigation_complete_timestamp_usec)
        && Internal.equals(is_finished_load, o.is_finished_load)
        && Internal.equals(error_code, o.error_code)
        && Internal.equals(error_description, o.error_description)
        && Internal.equals(network_state, o.network_state)
        && Internal.equals(network_operator, o.network_operator)
        && Internal.equals(radio_access_technology, o.radio_access_technology)
        && Internal.equals(webview_kernel_description, o.webview_kernel_description)
        && Internal.equals(timing, o.timing)
        && resources.equals(o.resources)
        && paints.equals(o.paints);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited slot when non-zero. Otherwise it is rebuilt by folding in the
    // unknown bytes, the 16 nullable fields and the two list hashes as result * 37 + next,
    // wrapping on int overflow. A null field adds 0, and an empty list adds its java.util.List
    // hash of 1.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (originalUrl != null ? originalUrl.hashCode() : 0);
      result = result * 37 + (redirectUrl != null ? redirectUrl.hashCode() : 0);
      result = result * 37 + (has_init != null ? has_init.hashCode() : 0);
      result = result * 37 + (init_timestamp_usec != null ? init_timestamp_usec.hashCode() : 0);
      result = result * 37 + (init_finished_timestamp_usec != null ? init_finished_timestamp_usec.hashCode() : 0);
      result = result * 37 + (navigation_request_timestamp_usec != null ? navigation_request_timestamp_usec.hashCode() : 0);
      result = result * 37 + (content_arriving_main_frame_timestamp_usec != null ? content_arriving_main_frame_timestamp_usec.hashCode() : 0);
      result = result * 37 + (navigation_complete_timestamp_usec != null ? navigation_complete_timestamp_usec.hashCode() : 0);
      result = result * 37 + (is_finished_load != null ? is_finished_load.hashCode() : 0);
      result = result * 37 + (error_code != null ? error_code.hashCode() : 0);
      result = result * 37 + (error_description != null ? error_description.hashCode() : 0);
      result = result * 37 + (network_state != null ? network_state.hashCode() : 0);
      result = result * 37 + (network_operator != null ? network_operator.hashCode() : 0);
      result = result * 37 + (radio_access_technology != null ? radio_access_technology.hashCode() : 0);
      result = result * 37 + (webview_kernel_description != null ? webview_kernel_description.hashCode() : 0);
      result = result * 37 + (timing != null ? timing.hashCode() : 0);
      result = result * 37 + resources.hashCode();
      result = result * 37 + paints.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (originalUrl != null) builder.append(", originalUrl=").append(originalUrl);
    if (redirectUrl != null) builder.append(", redirectUrl=").append(redirectUrl);
    if (has_init != null) builder.append(", has_init=").append(has_init);
    if (init_timestamp_usec != null) builder.append(", init_timestamp_usec=").append(init_timestamp_usec);
    if (init_finished_timestamp_usec != null) builder.append(", init_finished_timestamp_usec=").append(init_finished_timestamp_usec);
    if (navigation_request_timestamp_usec != null) builder.append(", navigation_request_timestamp_usec=").append(navigation_request_timestamp_usec);
    if (content_arriving_main_frame_timestamp_usec != null) builder.append(", content_arriving_main_frame_timestamp_usec=").append(content_arriving_main_frame_timestamp_usec);
    if (navigation_complete_timestamp_usec != null) builder.append(", navigation_complete_timestamp_usec=").append(navigation_complete_timestamp_usec);
    if (is_finished_load != null) builder.append(", is_finished_load=").append(is_finished_load);
    if (error_code != null) builder.append(", error_code=").append(error_code);
    if (error_description != null) builder.append(", error_description=").append(error_description);
    if (network_state != null) builder.append(", network_state=").append(network_state);
    if (network_operator != null) builder.append(", network_operator=").append(network_operator);
    if (radio_access_technology != null) builder.append(", radio_access_technology=").append(radio_access_technology);
    if (webview_kernel_description != null) builder.append(", webview_kernel_description=").append(webview_kernel_description);
    if (timing != null) builder.append(", timing=").append(timing);
    // The lists are printed only when non-empty, and the scalar fields only when non-null.
    if (!resources.isEmpty()) builder.append(", resources=").append(resources);
    if (!paints.isEmpty()) builder.append(", paints=").append(paints);
    // Replaces the leading ", " with the class name: has_init true alone gives
    // WebViewPagePerformance{has_init=true}, and a message with nothing set gives
    // WebViewPagePerformance{}.
    return builder.replace(0, 2, "WebViewPagePerformance{").append('}').toString();
  }

  /**
   * The public fields can be assigned directly as well as through the chaining setters; assigning
   * a list directly bypasses the element check that resources() and paints() make.
   */
  public static final class Builder extends Message.Builder<WebViewPagePerformance, Builder> {
    public String originalUrl;

    public String redirectUrl;

    public Boolean has_init;

    public Long init_timestamp_usec;

    public Long init_finished_timestamp_usec;

    public Long navigation_request_timestamp_usec;

    public Long content_arriving_main_frame_timestamp_usec;

    public Long navigation_complete_timestamp_usec;

    public Boolean is_finished_load;

    public String error_code;

    public String error_description;

    public WebViewPagePerformance.NetworkState network_state;

    public String network_operator;

    public String radio_access_technology;

    public String webview_kernel_description;

    public WebViewPerformanceTimingMetrics timing;

    /**
     * Mutable working list; build() passes it to the constructor, which copies it.
     */
    public List<WebViewPerformanceResourceMetrics> resources;

    public List<WebViewPerformancePaintMetrics> paints;

    /**
     * Starts both lists empty and mutable; decode relies on this when it calls resources.add and
     * paints.add without first setting a list.
     */
    public Builder() {
      resources = Internal.newMutableList();
      paints = Internal.newMutableList();
    }

    public Builder originalUrl(String originalUrl) {
      this.originalUrl = originalUrl;
      return this;
    }

    public Builder redirectUrl(String redirectUrl) {
      this.redirectUrl = redirectUrl;
      return this;
    }

    public Builder has_init(Boolean has_init) {
      this.has_init = has_init;
      return this;
    }

    public Builder init_timestamp_usec(Long init_timestamp_usec) {
      this.init_timestamp_usec = init_timestamp_usec;
      return this;
    }

    public Builder init_finished_timestamp_usec(Long init_finished_timestamp_usec) {
      this.init_finished_timestamp_usec = init_finished_timestamp_usec;
      return this;
    }

    public Builder navigation_request_timestamp_usec(Long navigation_request_timestamp_usec) {
      this.navigation_request_timestamp_usec = navigation_request_timestamp_usec;
      return this;
    }

    public Builder content_arriving_main_frame_timestamp_usec(Long content_arriving_main_frame_timestamp_usec) {
      this.content_arriving_main_frame_timestamp_usec = content_arriving_main_frame_timestamp_usec;
      return this;
    }

    public Builder navigation_complete_timestamp_usec(Long navigation_complete_timestamp_usec) {
      this.navigation_complete_timestamp_usec = navigation_complete_timestamp_usec;
      return this;
    }

    public Builder is_finished_load(Boolean is_finished_load) {
      this.is_finished_load = is_finished_load;
      return this;
    }

    public Builder error_code(String error_code) {
      this.error_code = error_code;
      return this;
    }

    public Builder error_description(String error_description) {
      this.error_description = error_description;
      return this;
    }

    public Builder network_state(WebViewPagePerformance.NetworkState network_state) {
      this.network_state = network_state;
      return this;
    }

    public Builder network_operator(String network_operator) {
      this.network_operator = network_operator;
      return this;
    }

    public Builder radio_access_technology(String radio_access_technology) {
      this.radio_access_technology = radio_access_technology;
      return this;
    }

    public Builder webview_kernel_description(String webview_kernel_description) {
      this.webview_kernel_description = webview_kernel_description;
      return this;
    }

    public Builder timing(WebViewPerformanceTimingMetrics timing) {
      this.timing = timing;
      return this;
    }

    /**
     * Checks the elements through Internal.checkElementsNotNull, then stores the caller's list
     * itself, not a copy; the copy is made only when build() reaches the constructor.
     */
    public Builder resources(List<WebViewPerformanceResourceMetrics> resources) {
      Internal.checkElementsNotNull(resources);
      this.resources = resources;
      return this;
    }

    /**
     * Same check as resources(); the list is stored without copying.
     */
    public Builder paints(List<WebViewPerformancePaintMetrics> paints) {
      Internal.checkElementsNotNull(paints);
      this.paints = paints;
      return this;
    }

    @Override
    public WebViewPagePerformance build() {
      // Passes the builder's lists to the constructor, which keeps its own copies, so the builder
      // can go on adding afterwards without changing the built message.
      return new WebViewPagePerformance(originalUrl, redirectUrl, has_init, init_timestamp_usec, init_finished_timestamp_usec, navigation_request_timestamp_usec, content_arriving_main_frame_timestamp_usec, navigation_complete_timestamp_usec, is_finished_load, error_code, error_description, network_state, network_operator, radio_access_technology, webview_kernel_description, timing, resources, paints, super.buildUnknownFields());
    }
  }

  /**
   * A separate type from NetworkTransactionMetricsRequest.NetworkState, even though the constants
   * and numbers are the same, so the two cannot be used in place of each other in Java. fromValue
   * gives null for any number other than 0, 1 and 2.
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
   * Length-delimited codec; encodedSize must stay byte for byte in step with encode, tag by tag.
   */
  private static final class ProtoAdapter_WebViewPagePerformance extends ProtoAdapter<WebViewPagePerformance> {
    ProtoAdapter_WebViewPagePerformance() {
      super(FieldEncoding.LENGTH_DELIMITED, WebViewPagePerformance.class);
    }

    @Override
    public int encodedSize(WebViewPagePerformance value) {
      // Tags 1 to 15 need a one-byte key and tags 16 to 18 a two-byte key. Example:
      // init_timestamp_usec 1 under tag 4 costs 2 bytes, while navigation_complete_timestamp_usec
      // -1 costs 1 + 10 = 11. timing costs 2 key bytes + a length varint + its own size, each
      // resource or paint element is sized the same way, and an empty list adds 0.
      return (value.originalUrl != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.originalUrl) : 0)
          + (value.redirectUrl != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.redirectUrl) : 0)
          + (value.has_init != null ? ProtoAdapter.BOOL.encodedSizeWithTag(3, value.has_init) : 0)
          + (value.init_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.init_timestamp_usec) : 0)
          + (value.init_finished_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.init_finished_timestamp_usec) : 0)
          + (value.navigation_request_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.navigation_request_timestamp_usec) : 0)
          + (value.content_arriving_main_frame_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(7, value.content_arriving_main_frame_timestamp_usec) : 0)
          + (value.navigation_complete_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(8, value.navigation_complete_timestamp_usec) : 0)
          + (value.is_finished_load != null ? ProtoAdapter.BOOL.encodedSizeWithTag(9, value.is_finished_load) : 0)
          + (value.error_code != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.error_code) : 0)
          + (value.error_description != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.error_description) : 0)
          + (value.network_state != null ? WebViewPagePerformance.NetworkState.ADAPTER.encodedSizeWithTag(12, value.network_state) : 0)
          + (value.network_operator != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, value.network_operator) : 0)
          + (value.radio_access_technology != null ? ProtoAdapter.STRING.encodedSizeWithTag(14, value.radio_access_technology) : 0)
          + (value.webview_kernel_description != null ? ProtoAdapter.STRING.encodedSizeWithTag(15, value.webview_kernel_description) : 0)
          + (value.timing != null ? WebViewPerformanceTimingMetrics.ADAPTER.encodedSizeWithTag(16, value.timing) : 0)
          + WebViewPerformanceResourceMetrics.ADAPTER.asRepeated().encodedSizeWithTag(17, value.resources)
          + WebViewPerformancePaintMetrics.ADAPTER.asRepeated().encodedSizeWithTag(18, value.paints)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, WebViewPagePerformance value) throws IOException {
      // Present scalars are written in tag order, 1 to 16; a null is skipped entirely.
      if (value.originalUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.originalUrl);
      if (value.redirectUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.redirectUrl);
      if (value.has_init != null) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.has_init);
      if (value.init_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.init_timestamp_usec);
      if (value.init_finished_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.init_finished_timestamp_usec);
      if (value.navigation_request_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.navigation_request_timestamp_usec);
      if (value.content_arriving_main_frame_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.content_arriving_main_frame_timestamp_usec);
      if (value.navigation_complete_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 8, value.navigation_complete_timestamp_usec);
      if (value.is_finished_load != null) ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.is_finished_load);
      if (value.error_code != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.error_code);
      if (value.error_description != null) ProtoAdapter.STRING.encodeWithTag(writer, 11, value.error_description);
      if (value.network_state != null) WebViewPagePerformance.NetworkState.ADAPTER.encodeWithTag(writer, 12, value.network_state);
      if (value.network_operator != null) ProtoAdapter.STRING.encodeWithTag(writer, 13, value.network_operator);
      if (value.radio_access_technology != null) ProtoAdapter.STRING.encodeWithTag(writer, 14, value.radio_access_technology);
      if (value.webview_kernel_description != null) ProtoAdapter.STRING.encodeWithTag(writer, 15, value.webview_kernel_description);
      if (value.timing != null) WebViewPerformanceTimingMetrics.ADAPTER.encodeWithTag(writer, 16, value.timing);
      // Every list element is written as its own record, tag 17 for resources and then tag 18 for
      // paints, in list order; an empty list writes nothing.
      WebViewPerformanceResourceMetrics.ADAPTER.asRepeated().encodeWithTag(writer, 17, value.resources);
      WebViewPerformancePaintMetrics.ADAPTER.asRepeated().encodeWithTag(writer, 18, value.paints);
      // Unknown bytes come last, so unrecognized data survives a round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public WebViewPagePerformance decode(ProtoReader reader) throws IOException {
      // A fresh Builder has empty lists and null scalars, so absent tags decode as null or empty.
      Builder builder = new Builder();
      // The token from beginMessage is returned to endMessage after nextTag yields -1, which
      // closes this message's span of the stream.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // For singular tags, a repeat overwrites with the last value read.
          case 1: builder.originalUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.redirectUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.has_init(ProtoAdapter.BOOL.decode(reader)); break;
          case 4: builder.init_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.init_finished_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 6: builder.navigation_request_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 7: builder.content_arriving_main_frame_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 8: builder.navigation_complete_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 9: builder.is_finished_load(ProtoAdapter.BOOL.decode(reader)); break;
          case 10: builder.error_code(ProtoAdapter.STRING.decode(reader)); break;
          case 11: builder.error_description(ProtoAdapter.STRING.decode(reader)); break;
          case 12: {
            try {
              builder.network_state(WebViewPagePerformance.NetworkState.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // A network_state number with no constant, for example 5, leaves the field null and
              // is kept as unknown field (12, VARINT, 5), so encode writes it again.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 13: builder.network_operator(ProtoAdapter.STRING.decode(reader)); break;
          case 14: builder.radio_access_technology(ProtoAdapter.STRING.decode(reader)); break;
          case 15: builder.webview_kernel_description(ProtoAdapter.STRING.decode(reader)); break;
          case 16: builder.timing(WebViewPerformanceTimingMetrics.ADAPTER.decode(reader)); break;
          // Each tag-17 record appends one element, so records interleaved with other tags still
          // end up in resources in arrival order.
          case 17: builder.resources.add(WebViewPerformanceResourceMetrics.ADAPTER.decode(reader)); break;
          case 18: builder.paints.add(WebViewPerformancePaintMetrics.ADAPTER.decode(reader)); break;
          default: {
            // Unrecognized tags are read by their wire type and kept, not skipped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Runs even when no field was read: an empty message decodes to an instance whose scalars
      // are all null and whose two lists are empty.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public WebViewPagePerformance redact(WebViewPagePerformance value) {
      // Starts from newBuilder's copies, so the original instance is left as it was; the strings,
      // flags and timestamps pass through unchanged.
      Builder builder = value.newBuilder();
      if (builder.timing != null) builder.timing = WebViewPerformanceTimingMetrics.ADAPTER.redact(builder.timing);
      // Redacts each list element through its adapter, writing into the builder's own copy of the
      // list.
      Internal.redactElements(builder.resources, WebViewPerformanceResourceMetrics.ADAPTER);
      Internal.redactElements(builder.paints, WebViewPerformancePaintMetrics.ADAPTER);
      // The unknown fields are dropped because their opaque bytes cannot be redacted field by
      // field.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
