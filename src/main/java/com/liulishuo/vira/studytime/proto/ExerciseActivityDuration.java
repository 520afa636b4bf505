/*
 * Holds one exercise activity's time counters (a uint64 id and four uint32 second counts) as an
 * immutable Wire message, and converts it to and from protocol buffer bytes. Instances come from
 * the constructors or from Builder.build, and newBuilder copies an instance back into a Builder
 * for editing. The private adapter reads tags into a Builder and writes each non-null field with
 * its tag, so every field is optional and a null means absent on the wire. Tags the adapter does
 * not know are kept as unknown fields and written back out, so a decode followed by an encode
 * keeps them.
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

public final class ExerciseActivityDuration extends Message<ExerciseActivityDuration, ExerciseActivityDuration.Builder> {
  /**
   * Built once at class initialization and passed to the superclass by every constructor;
   * ExerciseDuration also uses it to read and write its repeated activity entries.
   */
  public static final ProtoAdapter<ExerciseActivityDuration> ADAPTER = new ProtoAdapter_ExerciseActivityDuration();

  private static final long serialVersionUID = 0L;

  /**
   * The constructors and the adapter here never substitute these defaults, so a field missing from
   * the input stays null on the instance.
   */
  public static final Long DEFAULT_ACTIVITY_ID = 0L;

  public static final Integer DEFAULT_STAY_PLAYING_ORIGIN_AUDIO_SEC = 0;

  public static final Integer DEFAULT_STAY_PLAYING_USER_AUDIO_SEC = 0;

  public static final Integer DEFAULT_STAY_RECORD_SEC = 0;

  public static final Integer DEFAULT_STAY_SEC = 0;

  /**
   * activity id
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long activity_id;

  /**
   * seconds playing origin audio during the activity
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer stay_playing_origin_audio_sec;

  /**
   * seconds playing user audio during the activity
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer stay_playing_user_audio_sec;

  /**
   * seconds recording during the activity
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer stay_record_sec;

  /**
   * seconds activity exists during the activity
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer stay_sec;

  public ExerciseActivityDuration(Long activity_id, Integer stay_playing_origin_audio_sec, Integer stay_playing_user_audio_sec, Integer stay_record_sec, Integer stay_sec) {
    // Starts with no unknown fields, so an instance built this way encodes only its known fields.
    this(activity_id, stay_playing_origin_audio_sec, stay_playing_user_audio_sec, stay_record_sec, stay_sec, ByteString.EMPTY);
  }

  /**
   * Fields are stored as given, nulls included; a null field is skipped by encode, encodedSize and
   * toString, and is equal only to another null.
   */
  public ExerciseActivityDuration(Long activity_id, Integer stay_playing_origin_audio_sec, Integer stay_playing_user_audio_sec, Integer stay_record_sec, Integer stay_sec, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.activity_id = activity_id;
    this.stay_playing_origin_audio_sec = stay_playing_origin_audio_sec;
    this.stay_playing_user_audio_sec = stay_playing_user_audio_sec;
    this.stay_record_sec = stay_record_sec;
    this.stay_sec = stay_sec;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.activity_id = activity_id;
    builder.stay_playing_origin_audio_sec = stay_playing_origin_audio_sec;
    builder.stay_playing_user_audio_sec = stay_playing_user_audio_sec;
    builder.stay_record_sec = stay_record_sec;
    builder.stay_sec = stay_sec;
    // Carries unknown fields over so that building from this builder keeps them; redact relies on
    // clearing them afterwards.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ExerciseActivityDuration)) return false;
    ExerciseActivityDuration o = (ExerciseActivityDuration) other;
    // Unknown fields take part in equality, so two messages with the same five values but
    // different retained unknown tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(activity_id, o.activity_id)
        && Internal.equals(stay_playing_origin_audio_sec, o.stay_playing_origin_audio_sec)
        && Internal.equals(stay_playing_user_audio_sec, o.stay_playing_user_audio_sec)
        && Internal.equals(stay_record_sec, o.stay_record_sec)
        && Internal.equals(stay_sec, o.stay_sec);
  }

  @Override
  public int hashCode() {
    // The value is cached in the inherited hashCode field, and 0 means not yet computed, so a
    // result that happens to be 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the field's hash, with 0 for null; with unknown-field
      // hash h and only activity_id=1 set, the result is ((((h*37+1)*37)*37)*37)*37.
      result = result * 37 + (activity_id != null ? activity_id.hashCode() : 0);
      result = result * 37 + (stay_playing_origin_audio_sec != null ? stay_playing_origin_audio_sec.hashCode() : 0);
      result = result * 37 + (stay_playing_user_audio_sec != null ? stay_playing_user_audio_sec.hashCode() : 0);
      result = result * 37 + (stay_record_sec != null ? stay_record_sec.hashCode() : 0);
      result = result * 37 + (stay_sec != null ? stay_sec.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Every present field is appended with a leading ", " so that the first two characters can be
    // swapped for the header below.
    StringBuilder builder = new StringBuilder();
    if (activity_id != null) builder.append(", activity_id=").append(activity_id);
    if (stay_playing_origin_audio_sec != null) builder.append(", stay_playing_origin_audio_sec=").append(stay_playing_origin_audio_sec);
    if (stay_playing_user_audio_sec != null) builder.append(", stay_playing_user_audio_sec=").append(stay_playing_user_audio_sec);
    if (stay_record_sec != null) builder.append(", stay_record_sec=").append(stay_record_sec);
    if (stay_sec != null) builder.append(", stay_sec=").append(stay_sec);
    // With only activity_id=7 the buffer is ", activity_id=7" and becomes
    // "ExerciseActivityDuration{activity_id=7}"; with all fields null the empty buffer gives
    // "ExerciseActivityDuration{}", because replace clamps the end to the length.
    return builder.replace(0, 2, "ExerciseActivityDuration{").append('}').toString();
  }

  /**
   * Mutable holder whose public fields and fluent setters can be filled in any order; build does
   * no validation, so any field left unset stays null.
   */
  public static final class Builder extends Message.Builder<ExerciseActivityDuration, Builder> {
    public Long activity_id;

    public Integer stay_playing_origin_audio_sec;

    public Integer stay_playing_user_audio_sec;

    public Integer stay_record_sec;

    public Integer stay_sec;

    public Builder() {
    }

    /**
     * activity id
     */
    public Builder activity_id(Long activity_id) {
      this.activity_id = activity_id;
      return this;
    }

    /**
     * seconds playing origin audio during the activity
     */
    public Builder stay_playing_origin_audio_sec(Integer stay_playing_origin_audio_sec) {
      this.stay_playing_origin_audio_sec = stay_playing_origin_audio_sec;
      return this;
    }

    /**
     * seconds playing user audio during the activity
     */
    public Builder stay_playing_user_audio_sec(Integer stay_playing_user_audio_sec) {
      this.stay_playing_user_audio_sec = stay_playing_user_audio_sec;
      return this;
    }

    /**
     * seconds recording during the activity
     */
    public Builder stay_record_sec(Integer stay_record_sec) {
      this.stay_record_sec = stay_record_sec;
      return this;
    }

    /**
     * seconds activity exists during the activity
     */
    public Builder stay_sec(Integer stay_sec) {
      this.stay_sec = stay_sec;
      return this;
    }

    @Override
    public ExerciseActivityDuration build() {
      // buildUnknownFields turns the unknown fields collected through addUnknownField or
      // addUnknownFields into the bytes handed to the new instance.
      return new ExerciseActivityDuration(activity_id, stay_playing_origin_audio_sec, stay_playing_user_audio_sec, stay_record_sec, stay_sec, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ExerciseActivityDuration extends ProtoAdapter<ExerciseActivityDuration> {
    ProtoAdapter_ExerciseActivityDuration() {
      // LENGTH_DELIMITED because a nested message is written as a byte length followed by its
      // fields.
      super(FieldEncoding.LENGTH_DELIMITED, ExerciseActivityDuration.class);
    }

    @Override
    public int encodedSize(ExerciseActivityDuration value) {
      // Must match the number of bytes encode writes, since a parent writes this size as the
      // length prefix before the body; a field added to encode needs the same term here.
      return (value.activity_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.activity_id) : 0)
          + (value.stay_playing_origin_audio_sec != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.stay_playing_origin_audio_sec) : 0)
          + (value.stay_playing_user_audio_sec != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.stay_playing_user_audio_sec) : 0)
          + (value.stay_record_sec != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.stay_record_sec) : 0)
          + (value.stay_sec != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.stay_sec) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ExerciseActivityDuration value) throws IOException {
      if (value.activity_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.activity_id);
      if (value.stay_playing_origin_audio_sec != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.stay_playing_origin_audio_sec);
      if (value.stay_playing_user_audio_sec != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.stay_playing_user_audio_sec);
      if (value.stay_record_sec != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.stay_record_sec);
      if (value.stay_sec != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.stay_sec);
      // Unknown fields are written after the known ones as raw bytes that already carry their own
      // tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ExerciseActivityDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage after the tag loop to close this
      // message's bounds.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; if a tag repeats, the setter overwrites it,
      // so the last value wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1:
            builder.activity_id(ProtoAdapter.UINT64.decode(reader));
            break;
          case 2:
            builder.stay_playing_origin_audio_sec(ProtoAdapter.UINT32.decode(reader));
            break;
          case 3:
            builder.stay_playing_user_audio_sec(ProtoAdapter.UINT32.decode(reader));
            break;
          case 4:
            builder.stay_record_sec(ProtoAdapter.UINT32.decode(reader));
            break;
          case 5:
            builder.stay_sec(ProtoAdapter.UINT32.decode(reader));
            break;
          // Unrecognized tags are read with the raw adapter for their wire encoding and saved, so
          // a later encode writes them out again.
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
    public ExerciseActivityDuration redact(ExerciseActivityDuration value) {
      // No field here is marked for redaction, so the known values are kept and only the unknown
      // fields are dropped.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
