/*
 * Immutable Wire message with the same fields, tags and wire layout as MultiChoicePicture1: an
 * audio_id string under tag 1 and a repeated MCPChoice list under tag 2. It is a separate type, so
 * equals requires an instance of this class, and content equal to a MultiChoicePicture1 never
 * compares equal. Building, copying, encoding and decoding follow the same path: Builder to
 * constructor (immutable list copy), the adapter for bytes, and newBuilder back to a mutable copy.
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
import java.util.List;

import okio.ByteString;

public final class MultiChoicePicture2 extends Message<MultiChoicePicture2, MultiChoicePicture2.Builder> {
  public static final ProtoAdapter<MultiChoicePicture2> ADAPTER = new ProtoAdapter_MultiChoicePicture2();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_AUDIO_ID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String audio_id;

  @WireField(
      tag = 2,
      adapter = "com.liulishuo.vira.exercises.proto.MCPChoice#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MCPChoice> choices;

  public MultiChoicePicture2(String audio_id, List<MCPChoice> choices) {
    this(audio_id, choices, ByteString.EMPTY);
  }

  public MultiChoicePicture2(String audio_id, List<MCPChoice> choices, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.audio_id = audio_id;
    // The copy both freezes the list and guarantees choices is non-null for the methods below.
    this.choices = Internal.immutableCopyOf("choices", choices);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.audio_id = audio_id;
    // Editing the returned builder's list cannot alter this instance.
    builder.choices = Internal.copyOf("choices", choices);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MultiChoicePicture2)) return false;
    MultiChoicePicture2 o = (MultiChoicePicture2) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(audio_id, o.audio_id)
        && choices.equals(o.choices);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (audio_id != null ? audio_id.hashCode() : 0);
      // The list contributes an order-sensitive hash; an empty list still adds its own fixed hash
      // rather than 0.
      result = result * 37 + choices.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (audio_id != null) builder.append(", audio_id=").append(audio_id);
    // Example: audio_id "a" with no choices prints "MultiChoicePicture2{audio_id=a}".
    if (!choices.isEmpty()) builder.append(", choices=").append(choices);
    return builder.replace(0, 2, "MultiChoicePicture2{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MultiChoicePicture2, Builder> {
    public String audio_id;

    public List<MCPChoice> choices;

    public Builder() {
      // A ready mutable list lets decode add choices one by one as records arrive.
      choices = Internal.newMutableList();
    }

    public Builder audio_id(String audio_id) {
      this.audio_id = audio_id;
      return this;
    }

    public Builder choices(List<MCPChoice> choices) {
      // The passed list is stored by reference; its contents are copied only when build() runs.
      Internal.checkElementsNotNull(choices);
      this.choices = choices;
      return this;
    }

    @Override
    public MultiChoicePicture2 build() {
      return new MultiChoicePicture2(audio_id, choices, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MultiChoicePicture2 extends ProtoAdapter<MultiChoicePicture2> {
    ProtoAdapter_MultiChoicePicture2() {
      super(FieldEncoding.LENGTH_DELIMITED, MultiChoicePicture2.class);
    }

    @Override
    public int encodedSize(MultiChoicePicture2 value) {
      // The size must equal what encode emits: the optional tag-1 string, one record per choice,
      // then the unknown bytes.
      return (value.audio_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.audio_id) : 0)
          + MCPChoice.ADAPTER.asRepeated().encodedSizeWithTag(2, value.choices)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MultiChoicePicture2 value) throws IOException {
      if (value.audio_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.audio_id);
      MCPChoice.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.choices);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MultiChoicePicture2 decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.audio_id(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-2 record is decoded as a full MCPChoice and appended; interleaved tag-1
          // records do not disturb the list order.
          case 2: builder.choices.add(MCPChoice.ADAPTER.decode(reader)); break;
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
    public MultiChoicePicture2 redact(MultiChoicePicture2 value) {
      Builder builder = value.newBuilder();
      // Choices are redacted element by element with MCPChoice.ADAPTER, and unknown fields are
      // cleared before rebuilding.
      Internal.redactElements(builder.choices, MCPChoice.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
