/*
 * Records one exercise's time as an immutable Wire message with a string id, a uint32 seconds
 * count and a repeated list of ExerciseActivityDuration entries. This file's adapter handles the
 * two scalar fields and any retained unknown tags, and it hands each list entry to
 * ExerciseActivityDuration.ADAPTER for encoding and decoding. Builder collects values, whether set
 * by hand or filled in during decode, and build turns them into the message.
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

public final class ExerciseDuration extends Message<ExerciseDuration, ExerciseDuration.Builder> {
  public static final ProtoAdapter<ExerciseDuration> ADAPTER = new ProtoAdapter_ExerciseDuration();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_EXERCISE_ID = "";

  public static final Integer DEFAULT_STAY_SEC = 0;

  /**
   * exercise id
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String exercise_id;

  /**
   * seconds exists during the exercise
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer stay_sec;

  /**
   * activities durations in exercises
   */
  @WireField(
      tag = 3,
      adapter = "com.liulishuo.vira.studytime.proto.ExerciseActivityDuration#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ExerciseActivityDuration> activities;

  /**
   * Uses empty unknown fields.
   */
  public ExerciseDuration(String exercise_id, Integer stay_sec, List<ExerciseActivityDuration> activities) {
    this(exercise_id, stay_sec, activities, ByteString.EMPTY);
  }

  public ExerciseDuration(String exercise_id, Integer stay_sec, List<ExerciseActivityDuration> activities, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.exercise_id = exercise_id;
    this.stay_sec = stay_sec;
    // equals, hashCode and toString call methods on activities with no null check, so they depend
    // on this field being non-null.
    this.activities = Internal.immutableCopyOf("activities", activities);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.exercise_id = exercise_id;
    builder.stay_sec = stay_sec;
    // redact later edits builder.activities in place, and that list comes from Internal.copyOf
    // here rather than being the instance's own field.
    builder.activities = Internal.copyOf("activities", activities);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ExerciseDuration)) return false;
    ExerciseDuration o = (ExerciseDuration) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(exercise_id, o.exercise_id)
        && Internal.equals(stay_sec, o.stay_sec)
        && activities.equals(o.activities);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (exercise_id != null ? exercise_id.hashCode() : 0);
      result = result * 37 + (stay_sec != null ? stay_sec.hashCode() : 0);
      // Under the List contract an empty list hashes to 1, so an empty activities list still adds
      // 1 after the multiply.
      result = result * 37 + activities.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (exercise_id != null) builder.append(", exercise_id=").append(exercise_id);
    if (stay_sec != null) builder.append(", stay_sec=").append(stay_sec);
    // An empty list is left out of the text, the same way a null scalar field is.
    if (!activities.isEmpty()) builder.append(", activities=").append(activities);
    return builder.replace(0, 2, "ExerciseDuration{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ExerciseDuration, Builder> {
    public String exercise_id;

    public Integer stay_sec;

    public List<ExerciseActivityDuration> activities;

    public Builder() {
      // Starts with an empty mutable list so that decode can append entries with add without
      // calling the setter first.
      activities = Internal.newMutableList();
    }

    /**
     * exercise id
     */
    public Builder exercise_id(String exercise_id) {
      this.exercise_id = exercise_id;
      return this;
    }

    /**
     * seconds exists during the exercise
     */
    public Builder stay_sec(Integer stay_sec) {
      this.stay_sec = stay_sec;
      return this;
    }

    /**
     * activities durations in exercises
     */
    public Builder activities(List<ExerciseActivityDuration> activities) {
      // Rejects null elements but stores the given list itself, so a caller who later changes that
      // list also changes what build sees.
      Internal.checkElementsNotNull(activities);
      this.activities = activities;
      return this;
    }

    @Override
    public ExerciseDuration build() {
      return new ExerciseDuration(exercise_id, stay_sec, activities, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ExerciseDuration extends ProtoAdapter<ExerciseDuration> {
    ProtoAdapter_ExerciseDuration() {
      super(FieldEncoding.LENGTH_DELIMITED, ExerciseDuration.class);
    }

    @Override
    public int encodedSize(ExerciseDuration value) {
      return (value.exercise_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.exercise_id) : 0)
          + (value.stay_sec != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.stay_sec) : 0)
          + ExerciseActivityDuration.ADAPTER.asRepeated().encodedSizeWithTag(3, value.activities)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ExerciseDuration value) throws IOException {
      if (value.exercise_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.exercise_id);
      if (value.stay_sec != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.stay_sec);
      ExerciseActivityDuration.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.activities);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ExerciseDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1:
            builder.exercise_id(ProtoAdapter.STRING.decode(reader));
            break;
          case 2:
            builder.stay_sec(ProtoAdapter.UINT32.decode(reader));
            break;
          case 3:
            // Each tag-3 record appends one decoded entry, so entries keep their wire order;
            // unlike the scalar fields, repeated records accumulate instead of overwriting.
            builder.activities.add(ExerciseActivityDuration.ADAPTER.decode(reader));
            break;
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
    public ExerciseDuration redact(ExerciseDuration value) {
      Builder builder = value.newBuilder();
      // Each nested activity is redacted through its adapter, which drops that entry's unknown
      // fields, before this message's own unknown fields are cleared.
      Internal.redactElements(builder.activities, ExerciseActivityDuration.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
