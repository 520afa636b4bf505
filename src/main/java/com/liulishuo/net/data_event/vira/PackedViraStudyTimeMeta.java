/*
 * Defines a Wire protobuf message whose only field is a list of ViraStudyTimeMeta records under
 * tag 1. The message keeps the list in immutable form, while its Builder holds a mutable list that
 * decode appends to and redact rewrites in place. newBuilder hands out a separate mutable list so
 * those edits never reach an existing message. Unrecognised tags are kept as unknown fields and
 * written back after the list.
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
import java.util.List;

import okio.ByteString;

public final class PackedViraStudyTimeMeta extends Message<PackedViraStudyTimeMeta, PackedViraStudyTimeMeta.Builder> {
  public static final ProtoAdapter<PackedViraStudyTimeMeta> ADAPTER = new ProtoAdapter_PackedViraStudyTimeMeta();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.liulishuo.net.data_event.vira.ViraStudyTimeMeta#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<ViraStudyTimeMeta> vira_study_time_meta;

  public PackedViraStudyTimeMeta(List<ViraStudyTimeMeta> vira_study_time_meta) {
    this(vira_study_time_meta, ByteString.EMPTY);
  }

  public PackedViraStudyTimeMeta(List<ViraStudyTimeMeta> vira_study_time_meta,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Set through Wire's immutableCopyOf, so the list cannot be modified through the message.
    // equals, hashCode and toString below read it without null checks.
    this.vira_study_time_meta = Internal.immutableCopyOf("vira_study_time_meta", vira_study_time_meta);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Internal.copyOf gives the builder its own mutable list, so adding or redacting elements
    // there does not alter this message's list.
    builder.vira_study_time_meta = Internal.copyOf("vira_study_time_meta", vira_study_time_meta);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PackedViraStudyTimeMeta)) return false;
    PackedViraStudyTimeMeta o = (PackedViraStudyTimeMeta) other;
    // Lists compare element by element in order, so the same records in a different order are
    // unequal.
    return unknownFields().equals(o.unknownFields())
        && vira_study_time_meta.equals(o.vira_study_time_meta);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // An empty list still contributes its hash of 1, so a message with no records and no unknown
      // bytes hashes to unknownFields().hashCode() * 37 + 1.
      result = result * 37 + vira_study_time_meta.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty list is omitted, so such a message prints as "PackedViraStudyTimeMeta{}".
    if (!vira_study_time_meta.isEmpty()) builder.append(", vira_study_time_meta=").append(vira_study_time_meta);
    return builder.replace(0, 2, "PackedViraStudyTimeMeta{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<PackedViraStudyTimeMeta, Builder> {
    public List<ViraStudyTimeMeta> vira_study_time_meta;

    public Builder() {
      // Starts with an empty mutable list so decode can append records directly without going
      // through the setter.
      vira_study_time_meta = Internal.newMutableList();
    }

    public Builder vira_study_time_meta(List<ViraStudyTimeMeta> vira_study_time_meta) {
      // Checks the list for null elements, then keeps the caller's list object itself until build,
      // with no copy at this point.
      Internal.checkElementsNotNull(vira_study_time_meta);
      this.vira_study_time_meta = vira_study_time_meta;
      return this;
    }

    @Override
    public PackedViraStudyTimeMeta build() {
      return new PackedViraStudyTimeMeta(vira_study_time_meta, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_PackedViraStudyTimeMeta extends ProtoAdapter<PackedViraStudyTimeMeta> {
    ProtoAdapter_PackedViraStudyTimeMeta() {
      super(FieldEncoding.LENGTH_DELIMITED, PackedViraStudyTimeMeta.class);
    }

    @Override
    public int encodedSize(PackedViraStudyTimeMeta value) {
      // Each element is written as its own tag-1 record with a length prefix, so the size is the
      // sum over all elements, and an empty list adds 0.
      return ViraStudyTimeMeta.ADAPTER.asRepeated().encodedSizeWithTag(1, value.vira_study_time_meta)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, PackedViraStudyTimeMeta value) throws IOException {
      ViraStudyTimeMeta.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.vira_study_time_meta);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public PackedViraStudyTimeMeta decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Every occurrence of tag 1 appends one record, so the list keeps the order in which
          // records appear on the wire.
          case 1: builder.vira_study_time_meta.add(ViraStudyTimeMeta.ADAPTER.decode(reader)); break;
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
    public PackedViraStudyTimeMeta redact(PackedViraStudyTimeMeta value) {
      Builder builder = value.newBuilder();
      // Replaces each element with its redacted form inside the builder's list; the unknown fields
      // are then dropped.
      Internal.redactElements(builder.vira_study_time_meta, ViraStudyTimeMeta.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
