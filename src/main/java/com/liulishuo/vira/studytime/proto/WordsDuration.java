/*
 * Wraps a repeated list of WordDuration entries under tag 1 as one protobuf message. The message
 * holds an immutable copy of the list, while Builder holds a mutable list that decode appends to,
 * one element per tag-1 entry, until build copies it. Encoding writes each element as its own
 * tag-1 field and then the preserved unknown bytes.
 */
package com.liulishuo.vira.studytime.proto;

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

@SuppressWarnings("all")
public final class WordsDuration extends Message<WordsDuration, WordsDuration.Builder> {
  public static final ProtoAdapter<WordsDuration> ADAPTER = new WordsDurationAdapter();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.liulishuo.vira.studytime.proto.WordDuration#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<WordDuration> words;

  public WordsDuration(List<WordDuration> words) {
    this(words, ByteString.EMPTY);
  }

  public WordsDuration(List<WordDuration> words, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The list is copied into an immutable list, so later edits to the caller's or the builder's
    // list do not reach the message; equals, hashCode and toString rely on this field being
    // non-null.
    this.words = Internal.immutableCopyOf("words", words);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets a mutable copy, because the message's own list cannot be modified.
    builder.words = Internal.copyOf("words", words);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WordsDuration)) return false;
    WordsDuration o = (WordsDuration) other;
    return unknownFields().equals(o.unknownFields())
        && words.equals(o.words);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + words.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty list is left out of the output, giving "WordsDuration{}".
    if (!words.isEmpty()) builder.append(", words=").append(words);
    return builder.replace(0, 2, "WordsDuration{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<WordsDuration, Builder> {
    public List<WordDuration> words;

    public Builder() {
      // The builder starts with an empty mutable list, so decode can add elements directly without
      // going through the setter.
      this.words = Internal.newMutableList();
    }

    public Builder words(List<WordDuration> words) {
      // The setter rejects null elements but keeps the caller's list itself, so changing that list
      // before build changes the result.
      Internal.checkElementsNotNull(words);
      this.words = words;
      return this;
    }

    @Override
    public WordsDuration build() {
      return new WordsDuration(words, super.buildUnknownFields());
    }
  }

  private static final class WordsDurationAdapter extends ProtoAdapter<WordsDuration> {
    WordsDurationAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, WordsDuration.class);
    }

    @Override
    public int encodedSize(WordsDuration value) {
      // Counts the tag, the length prefix and the body of every element; an empty list adds 0.
      return WordDuration.ADAPTER.asRepeated().encodedSizeWithTag(1, value.words)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, WordsDuration value) throws IOException {
      WordDuration.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.words);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public WordsDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 occurrence appends one element, so wire order is preserved; for example,
          // three tag-1 entries produce a three-element list.
          case 1: builder.words.add(WordDuration.ADAPTER.decode(reader)); break;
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
    public WordsDuration redact(WordsDuration value) {
      Builder builder = value.newBuilder();
      // Each element is replaced with its redacted form, which drops that element's unknown
      // fields, before the outer unknown fields are cleared.
      Internal.redactElements(builder.words, WordDuration.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
