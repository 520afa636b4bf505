/*
 * Holds one immutable record of four optional values, two strings and two 32-bit integers, and
 * converts it to and from protocol buffer bytes with the Wire library. Instances come from the
 * constructors, from Builder.build, or from ADAPTER.decode, which fills a Builder tag by tag and
 * then builds it. A null field means absent: encode, encodedSize and toString skip it. Tags the
 * decoder does not know are kept as raw unknown fields, carried through newBuilder and build, and
 * written back after the known fields.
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

public final class WebViewPerformancePaintMetrics extends Message<WebViewPerformancePaintMetrics, WebViewPerformancePaintMetrics.Builder> {
  /**
   * Single shared codec; the constructor hands it to Message, so every instance encodes through
   * it, and decode builds new instances from bytes.
   */
  public static final ProtoAdapter<WebViewPerformancePaintMetrics> ADAPTER = new ProtoAdapter_WebViewPerformancePaintMetrics();

  private static final long serialVersionUID = 0L;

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

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer start_time;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer duration;

  /**
   * Use this form for values that carry no unknown fields; it passes empty unknown-field bytes.
   */
  public WebViewPerformancePaintMetrics(String name, String entry_type, Integer start_time, Integer duration) {
    this(name, entry_type, start_time, duration, ByteString.EMPTY);
  }

  public WebViewPerformancePaintMetrics(String name, String entry_type, Integer start_time, Integer duration, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.name = name;
    this.entry_type = entry_type;
    this.start_time = start_time;
    this.duration = duration;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field plus the unknown-field bytes, so building an unchanged copy gives an
    // object equal to this one.
    Builder builder = new Builder();
    builder.name = name;
    builder.entry_type = entry_type;
    builder.start_time = start_time;
    builder.duration = duration;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WebViewPerformancePaintMetrics)) return false;
    WebViewPerformancePaintMetrics o = (WebViewPerformancePaintMetrics) other;
    // Unknown-field bytes are compared first, so two records with the same four values but
    // different retained unknown tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(name, o.name)
        && Internal.equals(entry_type, o.entry_type)
        && Internal.equals(start_time, o.start_time)
        && Internal.equals(duration, o.duration);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // record whose hash works out to 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (entry_type != null ? entry_type.hashCode() : 0);
      result = result * 37 + (start_time != null ? start_time.hashCode() : 0);
      result = result * 37 + (duration != null ? duration.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (name != null) builder.append(", name=").append(name);
    if (entry_type != null) builder.append(", entry_type=").append(entry_type);
    if (start_time != null) builder.append(", start_time=").append(start_time);
    if (duration != null) builder.append(", duration=").append(duration);
    // Each present field starts with ", ", and replace swaps the first two characters for the
    // class name and brace: name="fp" alone gives WebViewPerformancePaintMetrics{name=fp}, and all
    // fields null gives WebViewPerformancePaintMetrics{}.
    return builder.replace(0, 2, "WebViewPerformancePaintMetrics{").append('}').toString();
  }

  /**
   * Mutable staging object used by decode and newBuilder; each setter returns this so calls chain,
   * and fields left null are left out of the encoding.
   */
  public static final class Builder extends Message.Builder<WebViewPerformancePaintMetrics, Builder> {
    public String name;

    public String entry_type;

    public Integer start_time;

    public Integer duration;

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

    public Builder start_time(Integer start_time) {
      this.start_time = start_time;
      return this;
    }

    public Builder duration(Integer duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public WebViewPerformancePaintMetrics build() {
      return new WebViewPerformancePaintMetrics(name, entry_type, start_time, duration, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_WebViewPerformancePaintMetrics extends ProtoAdapter<WebViewPerformancePaintMetrics> {
    ProtoAdapter_WebViewPerformancePaintMetrics() {
      // LENGTH_DELIMITED makes a containing message write this one as a length-prefixed field.
      super(FieldEncoding.LENGTH_DELIMITED, WebViewPerformancePaintMetrics.class);
    }

    @Override
    public int encodedSize(WebViewPerformancePaintMetrics value) {
      // Must match encode byte for byte, since a containing message uses this size as the length
      // prefix; name="ab" costs 4 bytes (key, length, two characters) and start_time=300 costs 3
      // (key plus a two-byte varint).
      return (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) : 0)
          + (value.entry_type != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.entry_type) : 0)
          + (value.start_time != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.start_time) : 0)
          + (value.duration != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.duration) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, WebViewPerformancePaintMetrics value) throws IOException {
      if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
      if (value.entry_type != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.entry_type);
      if (value.start_time != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.start_time);
      if (value.duration != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.duration);
      // Unknown fields go last, so after a round trip their bytes follow the known tags whatever
      // order they arrived in.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public WebViewPerformancePaintMetrics decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must go back to endMessage once nextTag returns -1, which
      // marks the end of this message's bytes.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A tag repeated in the input overwrites the earlier value, so the last occurrence wins.
          case 1: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.entry_type(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.start_time(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.duration(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // An unrecognized tag is read with the raw adapter for its wire encoding and stored on
            // the builder, so it survives into the built object.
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
    public WebViewPerformancePaintMetrics redact(WebViewPerformancePaintMetrics value) {
      // Only unknown fields are dropped; no field here is marked for redaction, so all four known
      // values are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
