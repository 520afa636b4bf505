/*
 * Wraps a protobuf message that declares no fields, so its only content is unknown fields, and it
 * nests the ActivityType.Enum constants keyed by wire number. The adapter writes an instance as
 * its raw unknown-field bytes. When decoding, the adapter stores every incoming tag as an unknown
 * field, so the data survives a decode and re-encode unchanged. The Builder carries unknown fields
 * between newBuilder and build, and redact drops them.
 */
package com.liulishuo.vira.exercises.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;

import java.io.IOException;

import okio.ByteString;

public final class ActivityType extends Message<ActivityType, ActivityType.Builder> {
  /**
   * Both constructors pass this to Message, so serialization of any ActivityType goes through
   * ProtoAdapter_ActivityType.
   */
  public static final ProtoAdapter<ActivityType> ADAPTER = new ProtoAdapter_ActivityType();

  private static final long serialVersionUID = 0L;

  /**
   * Constructs a new empty Message.
   */
  public ActivityType() {
    super(ADAPTER, ByteString.EMPTY);
  }

  /**
   * Constructs a new Message with the specified `unknown_fields`.
   */
  public ActivityType(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ActivityType;
  }

  @Override
  public int hashCode() {
    return unknownFields().hashCode();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The builder is empty, so replace(0, 2, ...) with an end past the length only inserts the
    // prefix. The result is "ActivityType{}".
    return builder.replace(0, 2, "ActivityType{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ActivityType, Builder> {
    @Override
    public ActivityType build() {
      return new ActivityType(super.buildUnknownFields());
    }
  }

  /**
   * Maps each activity kind to its protobuf number, 0 through 9, with UNKNOWN_TYPE at 0.
   */
  public enum Enum implements WireEnum {
    UNKNOWN_TYPE(0),
    MULTI_CHOICE_PICTURE_1(1),
    MULTI_CHOICE_PICTURE_2(2),
    MULTI_CHOICE_QUESTION_1(3),
    MULTI_CHOICE_QUESTION_1A(4),
    MULTI_CHOICE_QUESTION_2(5),
    MULTI_CHOICE_QUESTION_3(6),
    CLICK_AND_DRAG(7),
    ORAL_READING(8),
    SENTENCE_REPETITION(9);

    public static final ProtoAdapter<Enum> ADAPTER = ProtoAdapter.newEnumAdapter(Enum.class);

    private final int value;

    Enum(int value) {
      this.value = value;
    }

    /**
     * Return the constant for {@code value} or null.
     */
    public static Enum fromValue(int value) {
      // Any number outside 0 to 9 yields null rather than an exception, so callers must check the
      // result.
      switch (value) {
        case 0: return UNKNOWN_TYPE;
        case 1: return MULTI_CHOICE_PICTURE_1;
        case 2: return MULTI_CHOICE_PICTURE_2;
        case 3: return MULTI_CHOICE_QUESTION_1;
        case 4: return MULTI_CHOICE_QUESTION_1A;
        case 5: return MULTI_CHOICE_QUESTION_2;
        case 6: return MULTI_CHOICE_QUESTION_3;
        case 7: return CLICK_AND_DRAG;
        case 8: return ORAL_READING;
        case 9: return SENTENCE_REPETITION;
        default: return null;
      }
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  private static final class ProtoAdapter_ActivityType extends ProtoAdapter<ActivityType> {
    ProtoAdapter_ActivityType() {
      super(FieldEncoding.LENGTH_DELIMITED, ActivityType.class);
    }

    @Override
    public int encodedSize(ActivityType value) {
      // With no declared fields, the size is just the length of the stored unknown bytes, which is
      // exactly what encode writes.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ActivityType value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ActivityType decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bounds. Each tag found is read with its
      // own encoding's raw adapter and kept as an unknown field, so re-encoding reproduces it.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
      }
      // Must receive the token from beginMessage so the reader returns to the enclosing message's
      // limits.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ActivityType redact(ActivityType value) {
      Builder builder = value.newBuilder();
      // Clearing unknown fields removes everything this message holds, leaving an empty instance.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
