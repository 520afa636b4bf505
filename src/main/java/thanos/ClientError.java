/*
 * Immutable Wire protocol-buffer message with three optional fields: two strings on tags 1 and 3
 * and an int32 on tag 2, where null means absent. ADAPTER turns it to and from bytes. Encoding
 * skips null fields and appends the unknown fields kept from decoding, so tags this class does not
 * declare survive a decode followed by an encode. newBuilder copies an instance into a Builder,
 * whose build makes a new message. equals and hashCode include the unknown fields.
 */
package thanos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ClientError extends Message<ClientError, ClientError.Builder> {
  /**
   * Adapter that the constructor hands to every instance and that does its encoding and decoding.
   */
  public static final ProtoAdapter<ClientError> ADAPTER = new ProtoAdapter_ClientError();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String domain;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer code;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String error_description;

  public ClientError(String domain, Integer code, String error_description) {
    this(domain, code, error_description, ByteString.EMPTY);
  }

  /**
   * unknownFields holds the raw bytes of undeclared tags; the shorter constructor passes
   * ByteString.EMPTY.
   */
  public ClientError(String domain, Integer code, String error_description, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.domain = domain;
    this.code = code;
    this.error_description = error_description;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.domain = domain;
    builder.code = code;
    builder.error_description = error_description;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ClientError)) return false;
    ClientError o = (ClientError) other;
    // Messages with equal fields but different unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(domain, o.domain)
        && Internal.equals(code, o.code)
        && Internal.equals(error_description, o.error_description);
  }

  @Override
  public int hashCode() {
    // hashCode is a cached field inherited from Message, where 0 means not yet computed, so a
    // result that is itself 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0; int
      // overflow wraps.
      result = result * 37 + (domain != null ? domain.hashCode() : 0);
      result = result * 37 + (code != null ? code.hashCode() : 0);
      result = result * 37 + (error_description != null ? error_description.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (domain != null) builder.append(", domain=").append(domain);
    if (code != null) builder.append(", code=").append(code);
    if (error_description != null) builder.append(", error_description=").append(error_description);
    // Each present field adds ', name=value', and replacing the first two characters gives, for a
    // lone code 5, 'ClientError{code=5}'. With no field set the result is 'ClientError{}'.
    return builder.replace(0, 2, "ClientError{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ClientError, Builder> {
    public String domain;

    public Integer code;

    public String error_description;

    public Builder() {
    }

    public Builder domain(String domain) {
      this.domain = domain;
      return this;
    }

    public Builder code(Integer code) {
      this.code = code;
      return this;
    }

    public Builder error_description(String error_description) {
      this.error_description = error_description;
      return this;
    }

    @Override
    public ClientError build() {
      // buildUnknownFields returns the bytes gathered through addUnknownField(s), or an empty
      // value when none were added.
      return new ClientError(domain, code, error_description, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ClientError extends ProtoAdapter<ClientError> {
    ProtoAdapter_ClientError() {
      super(FieldEncoding.LENGTH_DELIMITED, ClientError.class);
    }

    @Override
    public int encodedSize(ClientError value) {
      // Must equal the byte count that encode writes: each present field's tag plus value size,
      // then the unknown bytes.
      return (value.domain != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.domain) : 0)
          + (value.code != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.code) : 0)
          + (value.error_description != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.error_description) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ClientError value) throws IOException {
      if (value.domain != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.domain);
      if (value.code != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.code);
      if (value.error_description != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.error_description);
      // Unknown fields are written after the declared ones, whatever their order in the input.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ClientError decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once the message's bytes are used up. A repeated tag overwrites the
      // earlier value, so the last one wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.domain(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.code(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.error_description(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unknown tag is read by its own wire encoding and stored rather than dropped.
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
    public ClientError redact(ClientError value) {
      // No field is marked redacted, so domain, code and error_description pass through and only
      // the unknown fields are cleared.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
