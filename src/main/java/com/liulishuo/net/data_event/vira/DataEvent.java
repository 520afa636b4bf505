/*
 * Defines an immutable protobuf message with Wire that holds one optional nested
 * PackedViraStudyTimeMeta at tag 1. Instances come from the constructors or from the Builder. The
 * static ADAPTER sizes, encodes, decodes and redacts them, and hands the nested field to
 * PackedViraStudyTimeMeta.ADAPTER. Tags it does not know are kept as raw bytes in unknownFields,
 * so they survive a decode-then-encode round trip and count in equality and hashing.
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

public final class DataEvent extends Message<DataEvent, DataEvent.Builder> {
  private static final long serialVersionUID = 0L;
  /**
   * Shared codec for this message; each instance passes it to Message through the superclass
   * constructor.
   */
  public static final ProtoAdapter<DataEvent> ADAPTER = new ProtoAdapter_DataEvent();
  /**
   * Null means the field is absent: encode then writes nothing for tag 1, and equals treats two
   * nulls as equal.
   */
  @WireField(
    tag = 1,
    adapter = "com.liulishuo.net.data_event.vira.PackedViraStudyTimeMeta#ADAPTER"
  )
  public final PackedViraStudyTimeMeta packed_vira_study_time_meta;
  public DataEvent(PackedViraStudyTimeMeta packed_vira_study_time_meta) {
    this(packed_vira_study_time_meta, ByteString.EMPTY);
  }
  public DataEvent(PackedViraStudyTimeMeta packed_vira_study_time_meta, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.packed_vira_study_time_meta = packed_vira_study_time_meta;
  }
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.packed_vira_study_time_meta = packed_vira_study_time_meta;
    // Unknown fields are copied as well, so rebuilding from this builder keeps bytes this class
    // cannot interpret.
    builder.addUnknownFields(unknownFields());
    return builder;
  }
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DataEvent)) return false;
    DataEvent o = (DataEvent) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(packed_vira_study_time_meta, o.packed_vira_study_time_meta);
  }
  @Override
  public int hashCode() {
    // hashCode is a cache field inherited from Message in which 0 means not yet computed, so a
    // hash that really is 0 is recomputed on every call; the cache holds because the fields are
    // final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (packed_vira_study_time_meta != null ? packed_vira_study_time_meta.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (packed_vira_study_time_meta != null) builder.append(", packed_vira_study_time_meta=").append(packed_vira_study_time_meta);
    // Each present field is appended with a leading ", ", and replacing the first two characters
    // swaps that separator for the type name; with no field set the builder is empty, so the
    // result is just "DataEvent{}".
    return builder.replace(0, 2, "DataEvent{").append('}').toString();
  }
  public static final class Builder extends Message.Builder<DataEvent, Builder> {
    public PackedViraStudyTimeMeta packed_vira_study_time_meta;
    public Builder() {
    }
    public Builder packed_vira_study_time_meta(PackedViraStudyTimeMeta packed_vira_study_time_meta) {
      this.packed_vira_study_time_meta = packed_vira_study_time_meta;
      return this;
    }
    @Override
    public DataEvent build() {
      // Unknown fields collected by addUnknownField during decode are attached to the message
      // here.
      return new DataEvent(packed_vira_study_time_meta, super.buildUnknownFields());
    }
  }
  private static final class ProtoAdapter_DataEvent extends ProtoAdapter<DataEvent> {
    ProtoAdapter_DataEvent() {
      // Length-delimited encoding means that, when nested in another message, this one is written
      // as a length prefix followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, DataEvent.class);
    }
    @Override
    public int encodedSize(DataEvent value) {
      // Must match exactly what encode writes: tag 1 only when the field is present, plus the raw
      // unknown bytes.
      return (value.packed_vira_study_time_meta != null ? PackedViraStudyTimeMeta.ADAPTER.encodedSizeWithTag(1, value.packed_vira_study_time_meta) : 0)
        + value.unknownFields().size();
    }
    @Override
    public void encode(ProtoWriter writer, DataEvent value) throws IOException {
      if (value.packed_vira_study_time_meta != null) PackedViraStudyTimeMeta.ADAPTER.encodeWithTag(writer, 1, value.packed_vira_study_time_meta);
      writer.writeBytes(value.unknownFields());
    }
    @Override
    public DataEvent decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes; if tag 1 appears twice, the setter
      // replaces the earlier value, so the last one wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.packed_vira_study_time_meta(PackedViraStudyTimeMeta.ADAPTER.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the raw adapter for its wire type and kept rather
            // than dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // The token pairs this call with beginMessage so nested reads stay within their own bounds.
      reader.endMessage(token);
      return builder.build();
    }
    @Override
    public DataEvent redact(DataEvent value) {
      Builder builder = value.newBuilder();
      // The nested message is redacted with its own adapter, and unknown fields are cleared
      // because their contents are opaque here.
      if (builder.packed_vira_study_time_meta != null) builder.packed_vira_study_time_meta = PackedViraStudyTimeMeta.ADAPTER.redact(builder.packed_vira_study_time_meta);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
