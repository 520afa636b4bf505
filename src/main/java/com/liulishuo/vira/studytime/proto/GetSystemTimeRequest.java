/*
 * Represents a request with no declared fields, so its only content is whatever unknown tags it
 * was decoded with. The adapter keeps those tags on decode and writes them back unchanged on
 * encode, and a freshly built instance encodes to zero bytes.
 */
package com.liulishuo.vira.studytime.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

public final class GetSystemTimeRequest extends Message<GetSystemTimeRequest, GetSystemTimeRequest.Builder> {
  public static final ProtoAdapter<GetSystemTimeRequest> ADAPTER = new ProtoAdapter_GetSystemTimeRequest();

  private static final long serialVersionUID = 0L;

  public GetSystemTimeRequest() {
    this(ByteString.EMPTY);
  }

  public GetSystemTimeRequest(ByteString unknownFields) {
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
    // Any two instances are equal whatever unknown fields they carry.
    return other instanceof GetSystemTimeRequest;
  }

  @Override
  public int hashCode() {
    // A constant hash keeps hashCode consistent with an equals that checks only the type.
    return 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The buffer is empty and replace clamps the end to its length, so the result is always
    // "GetSystemTimeRequest{}".
    return builder.replace(0, 2, "GetSystemTimeRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GetSystemTimeRequest, Builder> {
    public Builder() {
    }

    @Override
    public GetSystemTimeRequest build() {
      return new GetSystemTimeRequest(super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GetSystemTimeRequest extends ProtoAdapter<GetSystemTimeRequest> {
    ProtoAdapter_GetSystemTimeRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, GetSystemTimeRequest.class);
    }

    @Override
    public int encodedSize(GetSystemTimeRequest value) {
      // Only unknown fields add bytes, so a request built with the no-argument constructor has
      // size 0.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetSystemTimeRequest value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetSystemTimeRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        // The switch has only a default branch because no tag is known here, so every tag read is
        // stored as an unknown field.
        switch (tag) {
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
    public GetSystemTimeRequest redact(GetSystemTimeRequest value) {
      Builder builder = value.newBuilder();
      // Clearing the unknown fields leaves nothing, so the redacted request encodes to zero bytes
      // like a new one.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
