/*
 * Models a click-and-drag exercise as a protobuf message with three fields: a repeated list of
 * Stem entries (tag 1), repeated answer strings (tag 2) and an optional picture id (tag 3). Each
 * nested Stem holds optional text and a checked flag. Data enters either through the Builder
 * setters or through ProtoAdapter_ClickAndDrag.decode, which calls Stem.ADAPTER for each tag-1
 * entry. Both paths end in build, whose constructor freezes the lists. Encoding walks the fields
 * in tag order and appends any unknown fields kept from decoding, and newBuilder reverses build so
 * an instance can be edited and rebuilt.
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

public final class ClickAndDrag extends Message<ClickAndDrag, ClickAndDrag.Builder> {
  public static final ProtoAdapter<ClickAndDrag> ADAPTER = new ProtoAdapter_ClickAndDrag();

  private static final long serialVersionUID = 0L;

  /**
   * Not applied anywhere in this file: an absent picture_id stays null in the constructor, the
   * builder and the decoder alike.
   */
  public static final String DEFAULT_PICTURE_ID = "";

  @WireField(
      tag = 1,
      adapter = "com.liulishuo.vira.exercises.proto.ClickAndDrag$Stem#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Stem> stem;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> answers;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String picture_id;

  public ClickAndDrag(List<Stem> stem, List<String> answers, String picture_id) {
    this(stem, answers, picture_id, ByteString.EMPTY);
  }

  /**
   * Constructs a new Message with the specified `unknown_fields`.
   */
  public ClickAndDrag(List<Stem> stem, List<String> answers, String picture_id,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The lists are copied into immutable form, so later edits to the builder's lists do not reach
    // the message.
    this.stem = Internal.immutableCopyOf("stem", stem);
    this.answers = Internal.immutableCopyOf("answers", answers);
    this.picture_id = picture_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets mutable copies because the message's own lists are immutable, while the
    // decoder and callers add to builder lists in place.
    builder.stem = Internal.copyOf("stem", stem);
    builder.answers = Internal.copyOf("answers", answers);
    builder.picture_id = picture_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ClickAndDrag)) return false;
    ClickAndDrag other = (ClickAndDrag) o;
    // Unknown fields take part in equality, so two messages with equal known fields but different
    // retained unknown bytes are unequal.
    return unknownFields().equals(other.unknownFields())
        && stem.equals(other.stem)
        && answers.equals(other.answers)
        && Internal.equals(picture_id, other.picture_id);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field. Zero means "not yet computed", so a
    // message whose hash really is 0 recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + stem.hashCode();
      result = result * 37 + answers.hashCode();
      result = result * 37 + (picture_id != null ? picture_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is prefixed with ", ", and replace(0, 2, ...) swaps the first separator
    // for the class prefix. Empty lists and a null picture_id are omitted, so a message with only
    // picture_id "p1" gives "ClickAndDrag{picture_id=p1}".
    if (!stem.isEmpty()) builder.append(", stem=").append(stem);
    if (!answers.isEmpty()) builder.append(", answers=").append(answers);
    if (picture_id != null) builder.append(", picture_id=").append(picture_id);
    return builder.replace(0, 2, "ClickAndDrag{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ClickAndDrag, Builder> {
    public List<Stem> stem;

    public List<String> answers;

    public String picture_id;

    public Builder() {
      // Lists start empty and mutable so decode can add entries directly without going through the
      // setters.
      stem = Internal.newMutableList();
      answers = Internal.newMutableList();
    }

    /**
     * Sets {@link ClickAndDrag#stem}.
     */
    public Builder stem(List<Stem> stem) {
      // Rejects null elements but keeps the caller's list itself; the immutable copy is made only
      // when build calls the constructor.
      Internal.checkElementsNotNull(stem);
      this.stem = stem;
      return this;
    }

    /**
     * Sets {@link ClickAndDrag#answers}.
     */
    public Builder answers(List<String> answers) {
      Internal.checkElementsNotNull(answers);
      this.answers = answers;
      return this;
    }

    /**
     * Sets {@link ClickAndDrag#picture_id}.
     * <p>
     * You may call this with null to clear the field.
     */
    public Builder picture_id(String picture_id) {
      this.picture_id = picture_id;
      return this;
    }

    @Override
    public ClickAndDrag build() {
      return new ClickAndDrag(stem, answers, picture_id, super.buildUnknownFields());
    }
  }

  public static final class Stem extends Message<Stem, Stem.Builder> {
    public static final ProtoAdapter<Stem> ADAPTER = new ProtoAdapter_Stem();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_TEXT = "";

    /**
     * Like DEFAULT_TEXT, this is only a constant: a missing checked value stays null, and toString
     * and encode skip it.
     */
    public static final Boolean DEFAULT_CHECKED = false;

    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String text;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean checked;

    public Stem(String text, Boolean checked) {
      this(text, checked, ByteString.EMPTY);
    }

    /**
     * Constructs a new Message with the specified `unknown_fields`.
     */
    public Stem(String text, Boolean checked, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      // Values are stored as given, and null marks a field absent for encode, equals and toString.
      this.text = text;
      this.checked = checked;
    }

    @Override
    public Builder newBuilder() {
      Builder builder = new Builder();
      builder.text = text;
      builder.checked = checked;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof Stem)) return false;
      Stem other = (Stem) o;
      return unknownFields().equals(other.unknownFields())
          && Internal.equals(text, other.text)
          && Internal.equals(checked, other.checked);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (text != null ? text.hashCode() : 0);
        result = result * 37 + (checked != null ? checked.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (text != null) builder.append(", text=").append(text);
      if (checked != null) builder.append(", checked=").append(checked);
      return builder.replace(0, 2, "Stem{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<Stem, Builder> {
      public String text;

      public Boolean checked;

      public Builder() {
      }

      /**
       * Sets {@link Stem#text}.
       * <p>
       * You may call this with null to clear the field.
       */
      public Builder text(String text) {
        this.text = text;
        return this;
      }

      /**
       * Sets {@link Stem#checked}.
       * <p>
       * You may call this with null to clear the field.
       */
      public Builder checked(Boolean checked) {
        this.checked = checked;
        return this;
      }

      @Override
      public Stem build() {
        return new Stem(text, checked, super.buildUnknownFields());
      }
    }

    private static final class ProtoAdapter_Stem extends ProtoAdapter<Stem> {
      ProtoAdapter_Stem() {
        super(FieldEncoding.LENGTH_DELIMITED, Stem.class);
      }

      @Override
      public int encodedSize(Stem value) {
        // Each present field costs its tag, length and value bytes. Text "ab" takes 1 tag byte, 1
        // length byte and 2 data bytes, and checked takes 1 tag byte plus 1 value byte, so
        // Stem("ab", true) sizes to 6. This sum must match what encode writes.
        return (value.text != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.text) : 0)
            + (value.checked != null ? ProtoAdapter.BOOL.encodedSizeWithTag(2, value.checked) : 0)
            + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, Stem value) throws IOException {
        if (value.text != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text);
        if (value.checked != null) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.checked);
        // Unknown fields are written last, after the known ones, as their raw tagged bytes.
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public Stem decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        long token = reader.beginMessage();
        // Fields are accepted in any order. A repeated tag 1 or 2 overwrites the earlier value
        // through the setter, and any other tag is kept as an unknown field for re-encoding.
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 1: builder.text(ProtoAdapter.STRING.decode(reader)); break;
            case 2: builder.checked(ProtoAdapter.BOOL.decode(reader)); break;
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
          }
        }
        // Closes the nested Stem bounds so the outer ClickAndDrag decode loop resumes after this
        // entry.
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public Stem redact(Stem value) {
        // No Stem field is treated as redactable here, so text and checked are kept and only
        // unknown fields are dropped.
        Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }

  private static final class ProtoAdapter_ClickAndDrag extends ProtoAdapter<ClickAndDrag> {
    ProtoAdapter_ClickAndDrag() {
      super(FieldEncoding.LENGTH_DELIMITED, ClickAndDrag.class);
    }

    @Override
    public int encodedSize(ClickAndDrag value) {
      // Repeated fields are sized element by element, with the tag counted once per element. An
      // empty list adds 0, and answers "a" and "bc" add (1+1+1) + (1+1+2) = 7 bytes.
      return Stem.ADAPTER.asRepeated().encodedSizeWithTag(1, value.stem)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.answers)
          + (value.picture_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.picture_id) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ClickAndDrag value) throws IOException {
      // Each stem element is written as its own tag-1 length-delimited entry in list order. Decode
      // appends entries as they arrive, which rebuilds the same order.
      Stem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stem);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.answers);
      if (value.picture_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.picture_id);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ClickAndDrag decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 occurrence appends one decoded Stem to the builder's mutable list, so order
          // and duplicates are preserved. Tag 3 instead keeps the last value seen.
          case 1: builder.stem.add(Stem.ADAPTER.decode(reader)); break;
          case 2: builder.answers.add(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.picture_id(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      // Must receive the token from beginMessage; it restores the reader's limits after this
      // message's fields are consumed.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ClickAndDrag redact(ClickAndDrag value) {
      Builder builder = value.newBuilder();
      // Redacts each nested Stem in the builder's copy, which strips their unknown fields, before
      // this message's own unknown fields are cleared.
      Internal.redactElements(builder.stem, Stem.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
