/*
 * Batches any number of StudyDuration records into one protobuf message under repeated field 1.
 * Decoding appends each tag-1 occurrence to the Builder's list in wire order and keeps other tags
 * as unknown fields; build copies the list into the immutable message. Encoding writes one tagged
 * StudyDuration per list element and then the unknown bytes. Redact redacts every element on a
 * mutable copy of the list.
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

public final class DataEvent extends Message<DataEvent, DataEvent.Builder> {
  public static final ProtoAdapter<DataEvent> ADAPTER = new DataEventAdapter();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.liulishuo.vira.studytime.proto.StudyDuration#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<StudyDuration> study_durations;

  public DataEvent(List<StudyDuration> study_durations) {
    this(study_durations, ByteString.EMPTY);
  }

  /**
   * The list is copied into an immutable one, so later changes to the source list do not reach the
   * message; equals, hashCode and toString rely on this field being non-null.
   */
  public DataEvent(List<StudyDuration> study_durations, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.study_durations = Internal.immutableCopyOf("study_durations", study_durations);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A mutable copy is needed because the message's own list is immutable and redact edits the
    // builder's list in place.
    builder.study_durations = Internal.copyOf("study_durations", study_durations);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DataEvent)) return false;
    DataEvent o = (DataEvent) other;
    // List equality is ordered and element by element, so the same records in another order are
    // not equal.
    return unknownFields().equals(o.unknownFields())
        && study_durations.equals(o.study_durations);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + study_durations.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty list is left out, so with no records the output is DataEvent{}.
    if (!study_durations.isEmpty()) builder.append(", study_durations=").append(study_durations);
    return builder.replace(0, 2, "DataEvent{").append('}').toString();
  }

  private static final class DataEventAdapter extends ProtoAdapter<DataEvent> {
    DataEventAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, DataEvent.class);
    }

    @Override
    public int encodedSize(DataEvent value) {
      // Each element costs its own key and length prefix, so three records cost three keys plus
      // three prefixed bodies; an empty list costs 0.
      return StudyDuration.ADAPTER.asRepeated().encodedSizeWithTag(1, value.study_durations)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DataEvent value) throws IOException {
      StudyDuration.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.study_durations);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DataEvent decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each occurrence of tag 1 adds one record, so repeated tags build up in arrival order
          // rather than replacing each other.
          case 1: builder.study_durations.add(StudyDuration.ADAPTER.decode(reader)); break;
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
    public DataEvent redact(DataEvent value) {
      Builder builder = value.newBuilder();
      // Replaces each element of the builder's list with its redacted form.
      Internal.redactElements(builder.study_durations, StudyDuration.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<DataEvent, Builder> {
    public List<StudyDuration> study_durations;

    public Builder() {
      // Starts with an empty mutable list so decode can add to it directly.
      study_durations = Internal.newMutableList();
    }

    public Builder study_durations(List<StudyDuration> study_durations) {
      // Rejects null elements up front; the given list is then held as is, not copied, until build
      // copies it.
      Internal.checkElementsNotNull(study_durations);
      this.study_durations = study_durations;
      return this;
    }

    @Override
    public DataEvent build() {
      return new DataEvent(study_durations, super.buildUnknownFields());
    }
  }
}
