/*
 * Immutable Wire protocol buffer message holding one choice: an integer id, a text and a checked
 * flag. Instances are made directly through the constructors or through the nested Builder, whose
 * build() passes the collected fields and unknown fields to the four-argument constructor. The
 * private adapter behind ADAPTER writes each non-null field under its tag (1, 2, 3), followed by
 * any unknown fields. It reads fields back in any order into a fresh Builder and keeps
 * unrecognized tags as unknown fields, so they are written out again on re-encoding.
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

public final class MCQChoice extends Message<MCQChoice, MCQChoice.Builder> {
  public static final ProtoAdapter<MCQChoice> ADAPTER = new ProtoAdapter_MCQChoice();

  private static final long serialVersionUID = 0L;

  /**
   * The DEFAULT_ constants are not applied by the constructors or by decode, so a field absent
   * from the input stays null rather than taking these values.
   */
  public static final Integer DEFAULT_ID = 0;

  public static final String DEFAULT_TEXT = "";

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
  public final String text;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean checked;

  public MCQChoice(Integer id, String text, Boolean checked) {
    this(id, text, checked, ByteString.EMPTY);
  }

  public MCQChoice(Integer id, String text, Boolean checked, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.text = text;
    this.checked = checked;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.text = text;
    builder.checked = checked;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MCQChoice)) return false;
    MCQChoice o = (MCQChoice) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(id, o.id)
        && Internal.equals(text, o.text)
        && Internal.equals(checked, o.checked);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, which is safe because every field is
    // final; 0 means "not yet computed", so a message whose hash really is 0 is recomputed on each
    // call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (text != null ? text.hashCode() : 0);
      result = result * 37 + (checked != null ? checked.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (id != null) builder.append(", id=").append(id);
    if (text != null) builder.append(", text=").append(text);
    if (checked != null) builder.append(", checked=").append(checked);
    // Each present field is prefixed with ", ", and replace(0, 2, ...) swaps the first separator
    // for the class name: id=3, text null, checked=true gives "MCQChoice{id=3, checked=true}".
    // With all fields null the builder is empty, the end index is clamped, and the result is
    // "MCQChoice{}".
    return builder.replace(0, 2, "MCQChoice{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MCQChoice, Builder> {
    public Integer id;

    public String text;

    public Boolean checked;

    public Builder() {
    }

    public Builder id(Integer id) {
      this.id = id;
      return this;
    }

    public Builder text(String text) {
      this.text = text;
      return this;
    }

    public Builder checked(Boolean checked) {
      this.checked = checked;
      return this;
    }

    @Override
    public MCQChoice build() {
      return new MCQChoice(id, text, checked, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MCQChoice extends ProtoAdapter<MCQChoice> {
    ProtoAdapter_MCQChoice() {
      super(FieldEncoding.LENGTH_DELIMITED, MCQChoice.class);
    }

    @Override
    public int encodedSize(MCQChoice value) {
      // This sum must match the bytes encode writes, so it skips null fields exactly as encode
      // does, and adds the raw unknown-field bytes unchanged.
      return (value.id != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.id) : 0)
          + (value.text != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.text) : 0)
          + (value.checked != null ? ProtoAdapter.BOOL.encodedSizeWithTag(3, value.checked) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, MCQChoice value) throws IOException {
      if (value.id != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.id);
      if (value.text != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.text);
      if (value.checked != null) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.checked);
      // Unknown fields are copied verbatim after the known ones, preserving data from tags this
      // class does not define.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MCQChoice decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the bounds opened by beginMessage; if a tag repeats, the
      // builder setter keeps the last value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.text(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.checked(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            // The encoding is peeked so that the unknown value is fully consumed, keeping the
            // reader aligned on the next tag.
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
    public MCQChoice redact(MCQChoice value) {
      // No field here is marked redacted, so redaction only drops the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
