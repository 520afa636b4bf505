/*
 * Records one word as a protobuf message, together with three second counts: the word is a string
 * under tag 1, and stay_playing_sentence_sec, stay_playing_word_sec and stay_sec are uint32 under
 * tags 2 to 4. ADAPTER decodes tag by tag into a Builder and calls build. encode and encodedSize
 * visit the same fields in tag order and then append preserved unknown bytes, so the two methods
 * must stay in step. Any field may be null, which means absent.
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

import okio.ByteString;

@SuppressWarnings("all")
public final class WordDuration extends Message<WordDuration, WordDuration.Builder> {
  public static final ProtoAdapter<WordDuration> ADAPTER = new WordDurationAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are exposed for callers; decode leaves absent fields null and never applies
   * them, so readers must substitute the defaults themselves.
   */
  public static final String DEFAULT_WORD = "";

  public static final Integer DEFAULT_STAY_PLAYING_SENTENCE_SEC = 0;

  public static final Integer DEFAULT_STAY_PLAYING_WORD_SEC = 0;

  public static final Integer DEFAULT_STAY_SEC = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String word;

  /**
   * UINT32 maps onto a signed Integer, so a wire value above 2147483647 appears negative; for
   * example, 4294967295 decodes to -1, and encoding -1 writes 4294967295 back.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer stay_playing_sentence_sec;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer stay_playing_word_sec;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer stay_sec;

  /**
   * The arguments must follow tag order 1 to 4, because the three counters share the Integer type
   * and swapping two of them would still compile.
   */
  public WordDuration(String word, Integer stay_playing_sentence_sec, Integer stay_playing_word_sec, Integer stay_sec) {
    this(word, stay_playing_sentence_sec, stay_playing_word_sec, stay_sec, ByteString.EMPTY);
  }

  /**
   * unknownFields carries the raw bytes of tags outside 1 to 4 collected by decode; the shorter
   * constructor passes an empty ByteString.
   */
  public WordDuration(String word, Integer stay_playing_sentence_sec, Integer stay_playing_word_sec, Integer stay_sec, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.word = word;
    this.stay_playing_sentence_sec = stay_playing_sentence_sec;
    this.stay_playing_word_sec = stay_playing_word_sec;
    this.stay_sec = stay_sec;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.word = word;
    builder.stay_playing_sentence_sec = stay_playing_sentence_sec;
    builder.stay_playing_word_sec = stay_playing_word_sec;
    builder.stay_sec = stay_sec;
    // Copying the unknown fields keeps them across a newBuilder().build() round trip.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof WordDuration)) return false;
    WordDuration o = (WordDuration) other;
    // Internal.equals treats two nulls as equal; unknownFields is compared too, so two messages
    // with the same known fields but different extra bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(word, o.word)
        && Internal.equals(stay_playing_sentence_sec, o.stay_playing_sentence_sec)
        && Internal.equals(stay_playing_word_sec, o.stay_playing_word_sec)
        && Internal.equals(stay_sec, o.stay_sec);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; every
    // field is final, so the cache cannot go stale, and a true hash of 0 is just recomputed on
    // each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Fields are folded in tag order with multiplier 37, and a null field contributes 0.
      result = result * 37 + (word != null ? word.hashCode() : 0);
      result = result * 37 + (stay_playing_sentence_sec != null ? stay_playing_sentence_sec.hashCode() : 0);
      result = result * 37 + (stay_playing_word_sec != null ? stay_playing_word_sec.hashCode() : 0);
      result = result * 37 + (stay_sec != null ? stay_sec.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (word != null) builder.append(", word=").append(word);
    if (stay_playing_sentence_sec != null) builder.append(", stay_playing_sentence_sec=").append(stay_playing_sentence_sec);
    if (stay_playing_word_sec != null) builder.append(", stay_playing_word_sec=").append(stay_playing_word_sec);
    if (stay_sec != null) builder.append(", stay_sec=").append(stay_sec);
    // replace(0, 2, ...) swaps the first leading ", " for the prefix; with all fields null this
    // yields "WordDuration{}".
    return builder.replace(0, 2, "WordDuration{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<WordDuration, Builder> {
    public String word;

    public Integer stay_playing_sentence_sec;

    public Integer stay_playing_word_sec;

    public Integer stay_sec;

    public Builder() {
    }

    public Builder word(String word) {
      this.word = word;
      return this;
    }

    public Builder stay_playing_sentence_sec(Integer stay_playing_sentence_sec) {
      this.stay_playing_sentence_sec = stay_playing_sentence_sec;
      return this;
    }

    public Builder stay_playing_word_sec(Integer stay_playing_word_sec) {
      this.stay_playing_word_sec = stay_playing_word_sec;
      return this;
    }

    public Builder stay_sec(Integer stay_sec) {
      this.stay_sec = stay_sec;
      return this;
    }

    @Override
    public WordDuration build() {
      // Null fields stay null in the built message; nothing here checks that any field is present.
      return new WordDuration(word, stay_playing_sentence_sec, stay_playing_word_sec, stay_sec, super.buildUnknownFields());
    }
  }

  private static final class WordDurationAdapter extends ProtoAdapter<WordDuration> {
    WordDurationAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, WordDuration.class);
    }

    @Override
    public int encodedSize(WordDuration value) {
      // The total must match exactly what encode writes, because an enclosing WordsDuration uses
      // it as this element's length prefix; null fields add 0.
      return (value.word != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.word) : 0)
          + (value.stay_playing_sentence_sec != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.stay_playing_sentence_sec) : 0)
          + (value.stay_playing_word_sec != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.stay_playing_word_sec) : 0)
          + (value.stay_sec != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.stay_sec) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, WordDuration value) throws IOException {
      if (value.word != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.word);
      if (value.stay_playing_sentence_sec != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.stay_playing_sentence_sec);
      if (value.stay_playing_word_sec != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.stay_playing_word_sec);
      if (value.stay_sec != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.stay_sec);
      // Unknown bytes already include their own tags, so they are written raw after the known
      // fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public WordDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag yields -1 once the reader reaches the end bounded by the token from beginMessage.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.word(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.stay_playing_sentence_sec(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.stay_playing_word_sec(ProtoAdapter.UINT32.decode(reader)); break;
          // If a tag appears twice, the last value read wins.
          case 4: builder.stay_sec(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Tags other than 1 to 4 are read by their wire type and kept, so re-encoding loses
            // nothing.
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
    public WordDuration redact(WordDuration value) {
      // No field here is marked for redaction, so only the unknown fields are dropped; the word
      // and the three counts pass through unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
