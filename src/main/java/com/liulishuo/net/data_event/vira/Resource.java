/*
 * Models a protobuf message with no declared fields, so its whole content is whatever unknown
 * fields a decode captured. ResourceAdapter reads every tag into the builder's unknown fields and
 * writes those bytes back, so a decode then encode round trip keeps them. equals and hashCode
 * compare only those bytes. The nested Type enum supplies the number mapping and the adapter that
 * other messages use for their resource_type field.
 */
package com.liulishuo.net.data_event.vira;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;

import java.io.IOException;

import okio.ByteString;

public final class Resource extends Message<Resource, Resource.Builder> {
  public static final ProtoAdapter<Resource> ADAPTER = new ResourceAdapter();

  private static final long serialVersionUID = 0L;

  public Resource() {
    this(ByteString.EMPTY);
  }

  public Resource(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Resource)) return false;
    Resource o = (Resource) other;
    return unknownFields().equals(o.unknownFields());
  }

  @Override
  public int hashCode() {
    return unknownFields().hashCode();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The builder is empty, so replace only inserts the prefix, and the result is always
    // Resource{} whatever unknown fields are held.
    return builder.replace(0, 2, "Resource{").append('}').toString();
  }

  public enum Type implements WireEnum {
    READING(0);

    public static final ProtoAdapter<Type> ADAPTER = ProtoAdapter.newEnumAdapter(Type.class);

    private final int value;

    Type(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }

    /**
     * Maps a wire number to a constant: 0 gives READING and any other number gives null.
     */
    public static Type fromValue(int value) {
      switch (value) {
        case 0: return READING;
        default: return null;
      }
    }
  }

  public static final class Builder extends Message.Builder<Resource, Builder> {
    @Override
    public Resource build() {
      return new Resource(super.buildUnknownFields());
    }
  }

  private static final class ResourceAdapter extends ProtoAdapter<Resource> {
    ResourceAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, Resource.class);
    }

    @Override
    public int encodedSize(Resource value) {
      // The size is the unknown field byte count because encode writes nothing else.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Resource value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Resource decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Every tag lands here. Its encoding is peeked first so that the matching raw adapter
          // reads exactly that one field before it is stored as unknown.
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
    public Resource redact(Resource value) {
      // Dropping the unknown fields leaves nothing, so redacting always yields an empty Resource.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
