/*
 * Defines a Wire protobuf message with no declared fields, plus a nested Kind enum that maps
 * INVALID, ANDROID and IOS to 0, 1 and 2. Because the message has no fields, every tag that decode
 * reads goes into unknown fields, and encode and encodedSize write and measure only those retained
 * bytes.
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

public final class Platform extends Message<Platform, Platform.Builder> {
  public static final ProtoAdapter<Platform> ADAPTER = new ProtoAdapter_Platform();

  private static final long serialVersionUID = 0L;

  public Platform() {
    this(ByteString.EMPTY);
  }

  public Platform(ByteString unknownFields) {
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
    // Two Platform instances are equal when their unknown fields are equal.
    if (other == this) return true;
    if (!(other instanceof Platform)) return false;
    return unknownFields().equals(((Platform) other).unknownFields());
  }

  @Override
  public int hashCode() {
    // Not cached, unlike the messages with fields. It is just the hash of the unknown bytes, which
    // matches equals.
    return unknownFields().hashCode();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The buffer is always empty here, so replace only inserts the header and the result is always
    // "Platform{}".
    return builder.replace(0, 2, "Platform{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Platform, Builder> {
    public Builder() {
    }

    @Override
    public Platform build() {
      return new Platform(super.buildUnknownFields());
    }
  }

  public enum Kind implements WireEnum {
    INVALID(0),

    ANDROID(1),

    IOS(2);

    /**
     * Enum adapter built from the class, which encodes each constant by the number getValue
     * returns.
     */
    public static final ProtoAdapter<Kind> ADAPTER = ProtoAdapter.newEnumAdapter(Kind.class);

    private final int value;

    Kind(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }

    /**
     * Maps a wire number back to a constant. Any other number, such as 3 or -1, yields null rather
     * than an exception.
     */
    public static Kind fromValue(int value) {
      switch (value) {
        case 0: return INVALID;
        case 1: return ANDROID;
        case 2: return IOS;
        default: return null;
      }
    }
  }

  private static final class ProtoAdapter_Platform extends ProtoAdapter<Platform> {
    ProtoAdapter_Platform() {
      super(FieldEncoding.LENGTH_DELIMITED, Platform.class);
    }

    @Override
    public int encodedSize(Platform value) {
      // The size is just the retained unknown bytes, so a message holding 6 such bytes measures 6.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Platform value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Platform decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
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
    public Platform redact(Platform value) {
      // Since every field here is unknown, redaction always produces an empty Platform.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
