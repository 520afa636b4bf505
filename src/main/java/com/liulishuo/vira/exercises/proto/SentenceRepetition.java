/*
 * Defines an immutable protobuf message, built on the Wire library, with three optional string
 * fields at tags 1 to 3: an audio id, a text and a picture id. Messages come from the constructors
 * or from the nested Builder, and newBuilder copies a message back into a Builder for editing. The
 * nested adapter, exposed as ADAPTER, writes each non-null field under its tag and then the raw
 * unknown-field bytes. Decoding fills a fresh Builder tag by tag and keeps unrecognized tags as
 * unknown fields, so they survive a decode and re-encode.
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

public final class SentenceRepetition extends Message<SentenceRepetition, SentenceRepetition.Builder> {
  public static final ProtoAdapter<SentenceRepetition> ADAPTER = new SentenceRepetitionAdapter();

  private static final long serialVersionUID = 0L;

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

  public SentenceRepetition(String audio_id, String text, String picture_id) {
    // Passes ByteString.EMPTY, so a message built this way carries no unknown fields.
    this(audio_id, text, picture_id, ByteString.EMPTY);
  }

  public SentenceRepetition(String audio_id, String text, String picture_id, ByteString unknownFields) {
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
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SentenceRepetition)) return false;
    SentenceRepetition o = (SentenceRepetition) other;
    // Unknown fields take part in equality, so two messages with equal strings but different
    // preserved unknown bytes are unequal; Internal.equals lets null fields match null.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(audio_id, o.audio_id)
        && Internal.equals(text, o.text)
        && Internal.equals(picture_id, o.picture_id);
  }

  @Override
  public int hashCode() {
    // The hashCode field is inherited from Message and caches the result, with 0 meaning not yet
    // computed, so a hash that really comes out as 0 is recomputed on every call.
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
    // Each present field adds a leading ", name=value", and the replace swaps the first ", " for
    // the class name. With only text "hi" set, ", text=hi" becomes "SentenceRepetition{text=hi}".
    // With every field null, the replace acts on an empty buffer and yields
    // "SentenceRepetition{}".
    return builder.replace(0, 2, "SentenceRepetition{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SentenceRepetition, Builder> {
    public String audio_id;

    public String text;

    public String picture_id;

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
    public SentenceRepetition build() {
      // Unknown fields gathered through addUnknownField, for example during decode, are carried
      // into the new message.
      return new SentenceRepetition(audio_id, text, picture_id, super.buildUnknownFields());
    }
  }

  private static final class SentenceRepetitionAdapter extends ProtoAdapter<SentenceRepetition> {
    SentenceRepetitionAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, SentenceRepetition.class);
    }

    @Override
    public int encodedSize(SentenceRepetition value) {
      // Sums tag, length prefix and bytes for each non-null string, plus the raw unknown-field
      // length; this must match exactly what encode writes.
      return (value.audio_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.audio_id) : 0)
          + (value.text != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.text) : 0)
          + (value.picture_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.picture_id) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SentenceRepetition value) throws IOException {
      if (value.audio_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.audio_id);
      if (value.text != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.text);
      if (value.picture_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.picture_id);
      // Unknown fields are already encoded, so they are appended as-is after the known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SentenceRepetition decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token returned here must be handed to endMessage to close this message's
      // length-delimited scope.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message. If a tag repeats, the setter overwrites the
      // earlier value, so the last occurrence wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.audio_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.text(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.picture_id(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unrecognized tag is read with the raw adapter for its wire encoding and kept
            // together with its tag and encoding.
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
    public SentenceRepetition redact(SentenceRepetition value) {
      Builder builder = value.newBuilder();
      // Redaction here only drops the unknown fields; all three strings are kept unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
