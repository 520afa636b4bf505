/*
 * Carries a Duration and a WordsDuration as one protobuf message, read and written through
 * ADAPTER. Decoding fills a Builder tag by tag and then builds the message. Encoding and size
 * measurement visit the same two fields in tag order and then append any unknown-field bytes kept
 * from decoding, so a decode-then-encode round trip keeps tags this class does not recognise.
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
public final class VocabularyDuration extends Message<VocabularyDuration, VocabularyDuration.Builder> {
  public static final ProtoAdapter<VocabularyDuration> ADAPTER = new VocabularyDurationAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * Either field may be null, meaning the tag was absent; a null field is skipped by encode and
   * counts 0 bytes in encodedSize.
   */
  @WireField(
      tag = 1,
      adapter = "com.liulishuo.vira.studytime.proto.Duration#ADAPTER"
  )
  public final Duration duration;

  @WireField(
      tag = 2,
      adapter = "com.liulishuo.vira.studytime.proto.WordsDuration#ADAPTER"
  )
  public final WordsDuration words;

  public VocabularyDuration(Duration duration, WordsDuration words) {
    this(duration, words, ByteString.EMPTY);
  }

  /**
   * unknownFields holds the raw bytes of unrecognised tags gathered by decode; the two-argument
   * constructor passes an empty ByteString, so hand-built messages carry none.
   */
  public VocabularyDuration(Duration duration, WordsDuration words, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.duration = duration;
    this.words = words;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.duration = duration;
    builder.words = words;
    // Copying the unknown fields keeps them when a message is rebuilt from a modified builder.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof VocabularyDuration)) return false;
    VocabularyDuration o = (VocabularyDuration) other;
    // Internal.equals treats two nulls as equal, so two messages that both lack a field still
    // compare equal on it.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(duration, o.duration)
        && Internal.equals(words, o.words);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; the
    // fields are final, so the cache cannot go stale, and a true hash of 0 is simply recomputed on
    // each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (duration != null ? duration.hashCode() : 0);
      result = result * 37 + (words != null ? words.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (duration != null) builder.append(", duration=").append(duration);
    if (words != null) builder.append(", words=").append(words);
    // Each present field adds a leading ", ", and the first two characters are swapped for the
    // class prefix; with both fields null this yields "VocabularyDuration{}".
    return builder.replace(0, 2, "VocabularyDuration{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<VocabularyDuration, Builder> {
    public Duration duration;

    public WordsDuration words;

    public Builder() {
    }

    public Builder duration(Duration duration) {
      this.duration = duration;
      return this;
    }

    public Builder words(WordsDuration words) {
      this.words = words;
      return this;
    }

    @Override
    public VocabularyDuration build() {
      return new VocabularyDuration(duration, words, super.buildUnknownFields());
    }
  }

  private static final class VocabularyDurationAdapter extends ProtoAdapter<VocabularyDuration> {
    VocabularyDurationAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, VocabularyDuration.class);
    }

    @Override
    public int encodedSize(VocabularyDuration value) {
      // This must equal the number of bytes encode writes, because an enclosing message uses it as
      // this message's length prefix.
      return (value.duration != null ? Duration.ADAPTER.encodedSizeWithTag(1, value.duration) : 0)
          + (value.words != null ? WordsDuration.ADAPTER.encodedSizeWithTag(2, value.words) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, VocabularyDuration value) throws IOException {
      if (value.duration != null) Duration.ADAPTER.encodeWithTag(writer, 1, value.duration);
      if (value.words != null) WordsDuration.ADAPTER.encodeWithTag(writer, 2, value.words);
      // Unknown bytes already contain their own tags, so they are written raw after the known
      // fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public VocabularyDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes, which are bounded by the token from
      // beginMessage.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 or tag 2 appears twice, the later value replaces the earlier one instead of
          // merging into it.
          case 1: builder.duration(Duration.ADAPTER.decode(reader)); break;
          case 2: builder.words(WordsDuration.ADAPTER.decode(reader)); break;
          default: {
            // Other tags are read by their wire type and stored, so that encode can write them
            // back.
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
    public VocabularyDuration redact(VocabularyDuration value) {
      // Both nested messages are redacted through their own adapters and the unknown fields are
      // stripped; absent fields stay null.
      Builder builder = value.newBuilder();
      if (builder.duration != null) builder.duration = Duration.ADAPTER.redact(builder.duration);
      if (builder.words != null) builder.words = WordsDuration.ADAPTER.redact(builder.words);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
