/*
 * Defines an immutable protobuf message, built on the Wire runtime, that carries a nested
 * BasicData record, two string identifiers and five unsigned 64-bit counters, all optional. Values
 * are gathered in the mutable Builder, fixed into a message by build(), and turned into bytes and
 * back by the private adapter exposed as ADAPTER. The adapter's encodedSize and encode skip the
 * same null fields, so the reported size matches the bytes written. decode fills a Builder tag by
 * tag, and unrecognised tags are kept in unknownFields so that re-encoding writes them back.
 */
package com.liulishuo.net.data_event.vira;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ExerciseTimeMeta extends Message<ExerciseTimeMeta, ExerciseTimeMeta.Builder> {
  public static final ProtoAdapter<ExerciseTimeMeta> ADAPTER = new ProtoAdapter_ExerciseTimeMeta();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_READING_ID = "";

  public static final String DEFAULT_EXERCISE_ID = "";

  public static final Long DEFAULT_STAY_DURATION_SEC = 0L;

  public static final Long DEFAULT_PLAY_ORIGIN_AUDIO_SEC = 0L;

  public static final Long DEFAULT_PLAY_USER_AUDIO_SEC = 0L;

  public static final Long DEFAULT_RECORD_SEC = 0L;

  public static final Long DEFAULT_FINGERPRINT = 0L;

  @WireField(
      tag = 1,
      adapter = "com.liulishuo.net.data_event.vira.BasicData#ADAPTER"
  )
  public final BasicData basic_data;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String reading_id;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String exercise_id;

  /**
   * Declared UINT64 but held in a signed Long, so a wire value above Long.MAX_VALUE arrives here
   * as a negative number, and a negative Long is written as that large unsigned value.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long stay_duration_sec;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long play_origin_audio_sec;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long play_user_audio_sec;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long record_sec;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long fingerprint;

  public ExerciseTimeMeta(BasicData basic_data, String reading_id, String exercise_id,
      Long stay_duration_sec, Long play_origin_audio_sec, Long play_user_audio_sec,
      Long record_sec, Long fingerprint) {
    // Builds a message with no unknown fields. Any argument may be null, which marks that field
    // absent so it is neither encoded nor printed.
    this(basic_data, reading_id, exercise_id, stay_duration_sec, play_origin_audio_sec, play_user_audio_sec, record_sec, fingerprint, ByteString.EMPTY);
  }

  public ExerciseTimeMeta(BasicData basic_data, String reading_id, String exercise_id,
      Long stay_duration_sec, Long play_origin_audio_sec, Long play_user_audio_sec,
      Long record_sec, Long fingerprint, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.basic_data = basic_data;
    this.reading_id = reading_id;
    this.exercise_id = exercise_id;
    this.stay_duration_sec = stay_duration_sec;
    this.play_origin_audio_sec = play_origin_audio_sec;
    this.play_user_audio_sec = play_user_audio_sec;
    this.record_sec = record_sec;
    this.fingerprint = fingerprint;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field and the unknown bytes, so calling build() on the unchanged builder gives
    // a message equal to this one, and edits to the builder never touch this instance.
    Builder builder = new Builder();
    builder.basic_data = basic_data;
    builder.reading_id = reading_id;
    builder.exercise_id = exercise_id;
    builder.stay_duration_sec = stay_duration_sec;
    builder.play_origin_audio_sec = play_origin_audio_sec;
    builder.play_user_audio_sec = play_user_audio_sec;
    builder.record_sec = record_sec;
    builder.fingerprint = fingerprint;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ExerciseTimeMeta)) return false;
    ExerciseTimeMeta o = (ExerciseTimeMeta) other;
    // Compares unknown fields first and then each field with a null-safe check. Two messages with
    // the same fields but different retained unknown bytes are therefore unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(basic_data, o.basic_data)
        && Internal.equals(reading_id, o.reading_id)
        && Internal.equals(exercise_id, o.exercise_id)
        && Internal.equals(stay_duration_sec, o.stay_duration_sec)
        && Internal.equals(play_origin_audio_sec, o.play_origin_audio_sec)
        && Internal.equals(play_user_audio_sec, o.play_user_audio_sec)
        && Internal.equals(record_sec, o.record_sec)
        && Internal.equals(fingerprint, o.fingerprint);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the base class's hashCode field, where 0 means not yet computed, so a
    // message whose hash really works out to 0 is recomputed on every call. Each step multiplies
    // by 37 and adds the field's hash, or 0 for null, so field order affects the result.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (basic_data != null ? basic_data.hashCode() : 0);
      result = result * 37 + (reading_id != null ? reading_id.hashCode() : 0);
      result = result * 37 + (exercise_id != null ? exercise_id.hashCode() : 0);
      result = result * 37 + (stay_duration_sec != null ? stay_duration_sec.hashCode() : 0);
      result = result * 37 + (play_origin_audio_sec != null ? play_origin_audio_sec.hashCode() : 0);
      result = result * 37 + (play_user_audio_sec != null ? play_user_audio_sec.hashCode() : 0);
      result = result * 37 + (record_sec != null ? record_sec.hashCode() : 0);
      result = result * 37 + (fingerprint != null ? fingerprint.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (basic_data != null) builder.append(", basic_data=").append(basic_data);
    if (reading_id != null) builder.append(", reading_id=").append(reading_id);
    if (exercise_id != null) builder.append(", exercise_id=").append(exercise_id);
    if (stay_duration_sec != null) builder.append(", stay_duration_sec=").append(stay_duration_sec);
    if (play_origin_audio_sec != null) builder.append(", play_origin_audio_sec=").append(play_origin_audio_sec);
    if (play_user_audio_sec != null) builder.append(", play_user_audio_sec=").append(play_user_audio_sec);
    if (record_sec != null) builder.append(", record_sec=").append(record_sec);
    if (fingerprint != null) builder.append(", fingerprint=").append(fingerprint);
    // replace(0, 2, ...) swaps the leading ", " for the class header. With only reading_id "r1"
    // set, ", reading_id=r1" becomes "ExerciseTimeMeta{reading_id=r1}". With nothing set, the
    // empty buffer simply becomes "ExerciseTimeMeta{}".
    return builder.replace(0, 2, "ExerciseTimeMeta{").append('}').toString();
  }

  /**
   * Mutable staging area. Its public fields may be set directly or through the chained setters,
   * each of which overwrites the previous value and returns this builder.
   */
  public static final class Builder extends Message.Builder<ExerciseTimeMeta, Builder> {
    public BasicData basic_data;

    public String reading_id;

    public String exercise_id;

    public Long stay_duration_sec;

    public Long play_origin_audio_sec;

    public Long play_user_audio_sec;

    public Long record_sec;

    public Long fingerprint;

    public Builder() {
    }

    public Builder basic_data(BasicData basic_data) {
      this.basic_data = basic_data;
      return this;
    }

    public Builder reading_id(String reading_id) {
      this.reading_id = reading_id;
      return this;
    }

    public Builder exercise_id(String exercise_id) {
      this.exercise_id = exercise_id;
      return this;
    }

    public Builder stay_duration_sec(Long stay_duration_sec) {
      this.stay_duration_sec = stay_duration_sec;
      return this;
    }

    public Builder play_origin_audio_sec(Long play_origin_audio_sec) {
      this.play_origin_audio_sec = play_origin_audio_sec;
      return this;
    }

    public Builder play_user_audio_sec(Long play_user_audio_sec) {
      this.play_user_audio_sec = play_user_audio_sec;
      return this;
    }

    public Builder record_sec(Long record_sec) {
      this.record_sec = record_sec;
      return this;
    }

    public Builder fingerprint(Long fingerprint) {
      this.fingerprint = fingerprint;
      return this;
    }

    @Override
    public ExerciseTimeMeta build() {
      // Passes the fields straight through, so null fields stay absent, and attaches the unknown
      // fields gathered by addUnknownField or addUnknownFields.
      return new ExerciseTimeMeta(basic_data, reading_id, exercise_id, stay_duration_sec, play_origin_audio_sec, play_user_audio_sec, record_sec, fingerprint, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ExerciseTimeMeta extends ProtoAdapter<ExerciseTimeMeta> {
    ProtoAdapter_ExerciseTimeMeta() {
      super(FieldEncoding.LENGTH_DELIMITED, ExerciseTimeMeta.class);
    }

    @Override
    public int encodedSize(ExerciseTimeMeta value) {
      // Must count exactly the bytes encode writes. Each present field adds its tag, a length
      // prefix for the strings and the nested message, and its body; the retained unknown bytes
      // are added as they are. A message with only stay_duration_sec = 5 takes 1 tag byte plus 1
      // varint byte, so 2 bytes.
      return (value.basic_data != null ? BasicData.ADAPTER.encodedSizeWithTag(1, value.basic_data) : 0)
          + (value.reading_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.reading_id) : 0)
          + (value.exercise_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.exercise_id) : 0)
          + (value.stay_duration_sec != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.stay_duration_sec) : 0)
          + (value.play_origin_audio_sec != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.play_origin_audio_sec) : 0)
          + (value.play_user_audio_sec != null ? ProtoAdapter.UINT64.encodedSizeWithTag(6, value.play_user_audio_sec) : 0)
          + (value.record_sec != null ? ProtoAdapter.UINT64.encodedSizeWithTag(7, value.record_sec) : 0)
          + (value.fingerprint != null ? ProtoAdapter.UINT64.encodedSizeWithTag(8, value.fingerprint) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ExerciseTimeMeta value) throws IOException {
      // Fields are written in ascending tag order and nulls are skipped. Unknown fields are
      // appended last, so after a decode and re-encode they follow the known fields wherever they
      // first appeared.
      if (value.basic_data != null) BasicData.ADAPTER.encodeWithTag(writer, 1, value.basic_data);
      if (value.reading_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.reading_id);
      if (value.exercise_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.exercise_id);
      if (value.stay_duration_sec != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.stay_duration_sec);
      if (value.play_origin_audio_sec != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.play_origin_audio_sec);
      if (value.play_user_audio_sec != null) ProtoAdapter.UINT64.encodeWithTag(writer, 6, value.play_user_audio_sec);
      if (value.record_sec != null) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.record_sec);
      if (value.fingerprint != null) ProtoAdapter.UINT64.encodeWithTag(writer, 8, value.fingerprint);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ExerciseTimeMeta decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage returns a token that marks where this message's bytes end. nextTag yields -1
      // at that limit, and endMessage needs the same token to put the reader back in step for the
      // enclosing data.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each case calls a setter that overwrites, so when a tag repeats the last value wins.
          // For example, tag 4 read as 3 and then 9 leaves stay_duration_sec at 9, and a second
          // tag 1 replaces basic_data instead of merging with it.
          case 1: builder.basic_data(BasicData.ADAPTER.decode(reader)); break;
          case 2: builder.reading_id(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.exercise_id(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.stay_duration_sec(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.play_origin_audio_sec(ProtoAdapter.UINT64.decode(reader)); break;
          case 6: builder.play_user_audio_sec(ProtoAdapter.UINT64.decode(reader)); break;
          case 7: builder.record_sec(ProtoAdapter.UINT64.decode(reader)); break;
          case 8: builder.fingerprint(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire type and kept as
            // unknown fields rather than dropped, so they survive re-encoding.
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
    public ExerciseTimeMeta redact(ExerciseTimeMeta value) {
      // Works on a builder copy, so the input message is unchanged. Only the nested BasicData goes
      // through its own redactor; the strings and counters are kept as they are, and all unknown
      // fields are discarded.
      Builder builder = value.newBuilder();
      if (builder.basic_data != null) builder.basic_data = BasicData.ADAPTER.redact(builder.basic_data);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
