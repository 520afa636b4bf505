/*
 * Holds one choice record as a protobuf message with an optional int32 id (tag 1), a picture id
 * (tag 2) and a checked flag (tag 3). Values reach an immutable instance through the Builder, or
 * through ProtoAdapter_MCPChoice.decode, which fills that same Builder; newBuilder copies them
 * back out for editing. The adapter writes only non-null fields, followed by any unknown fields
 * retained from decoding, and redact just drops those unknown fields.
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

import okio.ByteString;

public final class MCPChoice extends Message<MCPChoice, MCPChoice.Builder> {
  public static final ProtoAdapter<MCPChoice> ADAPTER = new ProtoAdapter_MCPChoice();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_PICTURE_ID = "";

  /**
   * These defaults are declared only. No code in this file substitutes them for null, so an unset
   * id stays null rather than 0.
   */
  public static final Integer DEFAULT_ID = 0;

  public static final Boolean DEFAULT_CHECKED = false;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer id;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String picture_id;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean checked;

  public MCPChoice(Integer id, String picture_id, Boolean checked) {
    this(id, picture_id, checked, ByteString.EMPTY);
  }

  /**
   * Constructs a new Message with the specified `unknown_fields`.
   */
  public MCPChoice(Integer id, String picture_id, Boolean checked, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Fields are stored as given, including null, which marks a field absent for encoding,
    // equality and toString.
    this.id = id;
    this.picture_id = picture_id;
    this.checked = checked;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.picture_id = picture_id;
    builder.checked = checked;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MCPChoice)) return false;
    MCPChoice other = (MCPChoice) o;
    // Retained unknown bytes count toward equality, so equal known fields alone do not make two
    // choices equal.
    return unknownFields().equals(other.unknownFields())
        && Internal.equals(id, other.id)
        && Internal.equals(picture_id, other.picture_id)
        && Internal.equals(checked, other.checked);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, with 0 meaning "not yet computed". A true hash of 0
    // is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (picture_id != null ? picture_id.hashCode() : 0);
      result = result * 37 + (checked != null ? checked.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Only non-null fields appear, and replace(0, 2, ...) removes the leading separator.
    // MCPChoice(3, null, true) prints as "MCPChoice{id=3, checked=true}".
    if (id != null) builder.append(", id=").append(id);
    if (picture_id != null) builder.append(", picture_id=").append(picture_id);
    if (checked != null) builder.append(", checked=").append(checked);
    return builder.replace(0, 2, "MCPChoice{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MCPChoice, Builder> {
    public Integer id;

    public String picture_id;

    public Boolean checked;

    public Builder() {
    }

    /**
     * Sets {@link MCPChoice#id}.
     * <p>
     * You may call this with null to clear the field.
     */
    public Builder id(Integer id) {
      this.id = id;
      return this;
    }

    /**
     * Sets {@link MCPChoice#picture_id}.
     * <p>
     * You may call this with null to clear the field.
     */
    public Builder picture_id(String picture_id) {
      this.picture_id = picture_id;
      return this;
    }

    /**
     * Sets {@link MCPChoice#checked}.
     * <p>
     * You may call this with null to clear the field.
     */
    public Builder checked(Boolean checked) {
      this.checked = checked;
      return this;
    }

    @Override
    public MCPChoice build() {
      return new MCPChoice(id, picture_id, checked, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MCPChoice extends ProtoAdapter<MCPChoice> {
    ProtoAdapter_MCPChoice() {
      super(FieldEncoding.LENGTH_DELIMITED, MCPChoice.class);
    }

    @Override
    public int encodedSize(MCPChoice value) {
      // Sizes match encode field by field. Id 5 under tag 1 takes 1 tag byte plus 1 varint byte,
      // picture_id "p1" under tag 2 takes 1+1+2, and checked under tag 3 takes 2, so MCPChoice(5,
      // "p1", true) sizes to 8. A negative id is written as a 10-byte varint.
      return (value.id != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.id) : 0)
          + (value.picture_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.picture_id) : 0)
          + (value.checked != null ? ProtoAdapter.BOOL.encodedSizeWithTag(3, value.checked) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MCPChoice value) throws IOException {
      if (value.id != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.id);
      if (value.picture_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.picture_id);
      if (value.checked != null) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.checked);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MCPChoice decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Known tags overwrite the builder field, so a repeated tag keeps the last value. Other tags
      // go to unknown fields using their peeked encoding.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.picture_id(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.checked(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      // Pairs with beginMessage's token so the reader's limit reverts to the enclosing message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public MCPChoice redact(MCPChoice value) {
      Builder builder = value.newBuilder();
      // No known field is redacted, so id, picture_id and checked survive and only unknown fields
      // are removed.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
