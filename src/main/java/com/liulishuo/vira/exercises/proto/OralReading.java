/*
 * Carries an oral-reading item as an immutable Wire protobuf message with three optional strings:
 * an audio id (tag 1), a text (tag 2) and a picture id (tag 3). The Builder collects the values,
 * and the nested adapter's decode fills a Builder tag by tag before calling build(). encode writes
 * only the non-null fields in tag order, and encodedSize must report exactly that byte count.
 * Unrecognised tags are kept as unknown fields and re-emitted after the known ones. With no list
 * or nested fields, redact only strips the unknown fields.
 */
package com.liulishuo.vira.exercises.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class OralReading extends Message<OralReading, OralReading.Builder> {
  public static final ProtoAdapter<OralReading> ADAPTER = new ProtoAdapter_OralReading();

  private static final long serialVersionUID = 0L;

  /**
   * The constructors and decode never apply these defaults, so a missing field is null, not "".
   */
  public static final String DEFAULT_AUDIO_ID = "";

  public static final String DEFAULT_TEXT = "";

  public static final String DEFAULT_PICTURE_ID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String audio_id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String text;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String picture_id;

  public OralReading(String audio_id, String text, String picture_id) {
    this(audio_id, text, picture_id, ByteString.EMPTY);
  }

  /**
   * Strings are stored as given, null included; a null field counts as absent and is skipped by
   * encode and encodedSize.
   */
  public OralReading(String audio_id, String text, String picture_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.audio_id = audio_id;
    this.text = text;
    this.picture_id = picture_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.audio_id = audio_id;
    builder.text = text;
    builder.picture_id = picture_id;
    // Carrying the unknown bytes over means a message rebuilt from this builder keeps them unless
    // they are cleared.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof OralReading)) return false;
    OralReading o = (OralReading) other;
    // Unknown bytes count toward equality as well as the three strings.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(audio_id, o.audio_id)
        && Internal.equals(text, o.text)
        && Internal.equals(picture_id, o.picture_id);
  }

  @Override
  public int hashCode() {
    // A cached 0 means the hash is not computed yet; a hash that really is 0 is recomputed each
    // time, with the same result.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (audio_id != null ? audio_id.hashCode() : 0);
      result = result * 37 + (text != null ? text.hashCode() : 0);
      result = result * 37 + (picture_id != null ? picture_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (audio_id != null) builder.append(", audio_id=").append(audio_id);
    if (text != null) builder.append(", text=").append(text);
    if (picture_id != null) builder.append(", picture_id=").append(picture_id);
    // The leading ", " is replaced by the header; for example, with only text "hi" set the buffer
    // ", text=hi" becomes "OralReading{text=hi}", and with nothing set the result is
    // "OralReading{}".
    return builder.replace(0, 2, "OralReading{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<OralReading, Builder> {
    public String audio_id;

    public String text;

    public String picture_id;

    /**
     * There is no list to set up here; all three strings start null.
     */
    public Builder() {
    }

    public Builder audio_id(String audio_id) {
      this.audio_id = audio_id;
      return this;
    }

    public Builder text(String text) {
      this.text = text;
      return this;
    }

    public Builder picture_id(String picture_id) {
      this.picture_id = picture_id;
      return this;
    }

    @Override
    public OralReading build() {
      return new OralReading(audio_id, text, picture_id, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_OralReading extends ProtoAdapter<OralReading> {
    ProtoAdapter_OralReading() {
      super(FieldEncoding.LENGTH_DELIMITED, OralReading.class);
    }

    @Override
    public int encodedSize(OralReading value) {
      // Each present string costs its tag key, its length prefix and its UTF-8 bytes; for example,
      // audio_id "ab" costs 1 + 1 + 2 = 4 bytes.
      return (value.audio_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.audio_id) : 0)
          + (value.text != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.text) : 0)
          + (value.picture_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.picture_id) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, OralReading value) throws IOException {
      // The write order matches encodedSize term for term, and unknown bytes go last.
      if (value.audio_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.audio_id);
      if (value.text != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.text);
      if (value.picture_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.picture_id);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public OralReading decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop runs until nextTag returns -1 at the end of this message's bytes.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag repeats, the later value overwrites the earlier one.
          case 1: builder.audio_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.text(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.picture_id(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // The unknown field must still be consumed to move the reader past it, and it is kept
            // with its wire type for re-encoding.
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
    public OralReading redact(OralReading value) {
      // The strings are copied unchanged; only the unknown fields are removed.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
