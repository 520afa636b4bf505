/*
 * Holds one multiple-choice question as an immutable Wire protobuf message with four fields: a
 * text string (tag 1), an audio id (tag 2), a repeated list of choices (tag 3) and a tr_text
 * string (tag 4). Instances come either from the Builder or from the nested adapter, whose decode
 * loop fills a Builder tag by tag and then calls build(). encode and encodedSize walk the same
 * fields in tag order and must agree byte for byte. Tags outside the schema are kept as unknown
 * fields and written back after the known ones, so they survive a decode and re-encode.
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

public final class MultiChoiceQuestion3 extends Message<MultiChoiceQuestion3, MultiChoiceQuestion3.Builder> {
  public static final ProtoAdapter<MultiChoiceQuestion3> ADAPTER = new ProtoAdapter_MultiChoiceQuestion3();

  private static final long serialVersionUID = 0L;

  /**
   * These DEFAULT_ constants are never applied by the constructors or by decode, so an absent
   * string field stays null rather than "".
   */
  public static final String DEFAULT_TEXT = "";

  public static final String DEFAULT_AUDIO_ID = "";

  public static final String DEFAULT_TR_TEXT = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String text;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String audio_id;

  /**
   * Each occurrence of tag 3 on the wire decodes to one element, and elements are appended in wire
   * order.
   */
  @WireField(
      tag = 3,
      adapter = "com.liulishuo.vira.exercises.proto.MCQChoice#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MCQChoice> choices;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String tr_text;

  public MultiChoiceQuestion3(String text, String audio_id, List<MCQChoice> choices, String tr_text) {
    this(text, audio_id, choices, tr_text, ByteString.EMPTY);
  }

  /**
   * The choices list is stored as an immutable copy, so later edits to the caller's or the
   * builder's list never reach this message; Wire's immutableCopyOf throws if the list itself is
   * null.
   */
  public MultiChoiceQuestion3(String text, String audio_id, List<MCQChoice> choices, String tr_text, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.text = text;
    this.audio_id = audio_id;
    this.choices = Internal.immutableCopyOf("choices", choices);
    this.tr_text = tr_text;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.text = text;
    builder.audio_id = audio_id;
    // The builder gets a mutable copy, so editing builder.choices leaves this message's list
    // untouched.
    builder.choices = Internal.copyOf("choices", choices);
    builder.tr_text = tr_text;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MultiChoiceQuestion3)) return false;
    MultiChoiceQuestion3 o = (MultiChoiceQuestion3) other;
    // Unknown fields take part in equality, so two questions with identical known fields but
    // different preserved unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(text, o.text)
        && Internal.equals(audio_id, o.audio_id)
        && choices.equals(o.choices)
        && Internal.equals(tr_text, o.tr_text);
  }

  @Override
  public int hashCode() {
    // A cached value of 0 means the hash has not been computed yet; a hash that really is 0 is
    // recomputed on each call, giving the same result because the message is immutable.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null string contributes 0, so with text null this step reduces to result * 37.
      result = result * 37 + (text != null ? text.hashCode() : 0);
      result = result * 37 + (audio_id != null ? audio_id.hashCode() : 0);
      result = result * 37 + choices.hashCode();
      result = result * 37 + (tr_text != null ? tr_text.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (text != null) builder.append(", text=").append(text);
    if (audio_id != null) builder.append(", audio_id=").append(audio_id);
    if (!choices.isEmpty()) builder.append(", choices=").append(choices);
    if (tr_text != null) builder.append(", tr_text=").append(tr_text);
    // Each appended part starts with ", ", so replacing the first two characters swaps that
    // separator for the header; with nothing set the buffer is empty, replace clamps to its length
    // and the result is "MultiChoiceQuestion3{}".
    return builder.replace(0, 2, "MultiChoiceQuestion3{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MultiChoiceQuestion3, Builder> {
    public String text;

    public String audio_id;

    public List<MCQChoice> choices;

    public String tr_text;

    public Builder() {
      // Starts with an empty mutable list so decode can append choices directly, one per tag 3.
      choices = Internal.newMutableList();
    }

    public Builder text(String text) {
      this.text = text;
      return this;
    }

    public Builder audio_id(String audio_id) {
      this.audio_id = audio_id;
      return this;
    }

    /**
     * The passed list is stored as is, not copied, so edits to it still show up until build()
     * takes the immutable copy; null elements are rejected.
     */
    public Builder choices(List<MCQChoice> choices) {
      Internal.checkElementsNotNull(choices);
      this.choices = choices;
      return this;
    }

    public Builder tr_text(String tr_text) {
      this.tr_text = tr_text;
      return this;
    }

    @Override
    public MultiChoiceQuestion3 build() {
      // buildUnknownFields collects the fields added through addUnknownField(s) into the raw bytes
      // the message carries.
      return new MultiChoiceQuestion3(text, audio_id, choices, tr_text, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MultiChoiceQuestion3 extends ProtoAdapter<MultiChoiceQuestion3> {
    ProtoAdapter_MultiChoiceQuestion3() {
      super(FieldEncoding.LENGTH_DELIMITED, MultiChoiceQuestion3.class);
    }

    @Override
    public int encodedSize(MultiChoiceQuestion3 value) {
      // This must equal the bytes encode writes: a null string adds nothing, the repeated adapter
      // adds one tagged entry per choice (0 for an empty list), and unknown fields add their raw
      // length.
      return (value.text != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.text) : 0)
          + (value.audio_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.audio_id) : 0)
          + MCQChoice.ADAPTER.asRepeated().encodedSizeWithTag(3, value.choices)
          + (value.tr_text != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.tr_text) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MultiChoiceQuestion3 value) throws IOException {
      if (value.text != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text);
      if (value.audio_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.audio_id);
      MCQChoice.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.choices);
      if (value.tr_text != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.tr_text);
      // Unknown fields always come last, whatever their position in the input they were decoded
      // from.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MultiChoiceQuestion3 decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's length-delimited region, which
      // beginMessage and endMessage bracket.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a string tag repeats on the wire, each setter call overwrites the previous value,
          // so the last occurrence wins.
          case 1: builder.text(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.audio_id(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.choices.add(MCQChoice.ADAPTER.decode(reader)); break;
          case 4: builder.tr_text(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // The unknown value must still be read so the reader moves past it; its wire type and
            // raw value are kept so encode can write it back.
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
    public MultiChoiceQuestion3 redact(MultiChoiceQuestion3 value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.choices, MCQChoice.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
