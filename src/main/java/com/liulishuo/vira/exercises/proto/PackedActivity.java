/*
 * Bundles a list of Activity messages into one immutable Wire protobuf message under repeated tag
 * 1, plus any unknown fields. Decoding appends one Activity to the Builder's list for each tag-1
 * entry, in wire order, and then builds. Encoding writes each activity as its own tagged,
 * length-delimited entry followed by the unknown bytes, and encodedSize mirrors that. The
 * constructor and newBuilder each copy the list, so the message never shares a list the builder
 * can change.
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

public final class PackedActivity extends Message<PackedActivity, PackedActivity.Builder> {
  public static final ProtoAdapter<PackedActivity> ADAPTER = new ProtoAdapter_PackedActivity();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.liulishuo.vira.exercises.proto.Activity#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Activity> activities;

  public PackedActivity(List<Activity> activities) {
    this(activities, ByteString.EMPTY);
  }

  /**
   * The list is stored as an immutable copy; Wire's immutableCopyOf throws if it is null.
   */
  public PackedActivity(List<Activity> activities, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.activities = Internal.immutableCopyOf("activities", activities);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets a mutable copy so edits there never touch this message.
    builder.activities = Internal.copyOf("activities", activities);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PackedActivity)) return false;
    PackedActivity o = (PackedActivity) other;
    // Equality compares the activity lists in order and the unknown bytes.
    return unknownFields().equals(o.unknownFields())
        && activities.equals(o.activities);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A cached 0 means the hash is not computed yet; a real 0 is recomputed on each call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + activities.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (!activities.isEmpty()) builder.append(", activities=").append(activities);
    // With an empty list nothing is appended, and replace on the empty buffer yields
    // "PackedActivity{}".
    return builder.replace(0, 2, "PackedActivity{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<PackedActivity, Builder> {
    public List<Activity> activities;

    public Builder() {
      // Starts with an empty mutable list so decode can append to it directly.
      activities = Internal.newMutableList();
    }

    /**
     * The given list is stored without copying, and null elements are rejected.
     */
    public Builder activities(List<Activity> activities) {
      Internal.checkElementsNotNull(activities);
      this.activities = activities;
      return this;
    }

    @Override
    public PackedActivity build() {
      return new PackedActivity(activities, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_PackedActivity extends ProtoAdapter<PackedActivity> {
    ProtoAdapter_PackedActivity() {
      super(FieldEncoding.LENGTH_DELIMITED, PackedActivity.class);
    }

    @Override
    public int encodedSize(PackedActivity value) {
      // An empty list contributes 0, so a message with no activities and no unknown fields encodes
      // to 0 bytes.
      return Activity.ADAPTER.asRepeated().encodedSizeWithTag(1, value.activities)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, PackedActivity value) throws IOException {
      Activity.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.activities);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public PackedActivity decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 entry becomes one appended Activity, so the list keeps wire order.
          case 1: builder.activities.add(Activity.ADAPTER.decode(reader)); break;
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
    public PackedActivity redact(PackedActivity value) {
      Builder builder = value.newBuilder();
      // Each activity is replaced in place by Activity.ADAPTER's redacted form, then the unknown
      // fields are dropped.
      Internal.redactElements(builder.activities, Activity.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
