/*
 * Holds a question with display text, a picture id, a list of MCQChoice entries, a second text
 * called tr_text and an audio id, and converts it to and from protocol buffer bytes with Wire. The
 * class is immutable; the nested Builder is the mutable form, and newBuilder and build copy the
 * five fields between them. The private adapter behind ADAPTER decodes into a fresh Builder,
 * encodes fields 1 to 5 in order and then any unknown fields, and redacts by rebuilding through a
 * Builder. Constructors, equals, hashCode, toString, encode and decode all take the fields in tag
 * order, with choices third.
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

public final class MultiChoiceQuestion2 extends Message<MultiChoiceQuestion2, MultiChoiceQuestion2.Builder> {
    public static final ProtoAdapter<MultiChoiceQuestion2> ADAPTER = new MultiChoiceQuestion2Adapter();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_TEXT = "";

    public static final String DEFAULT_PICTURE_ID = "";

    public static final String DEFAULT_TR_TEXT = "";

    public static final String DEFAULT_AUDIO_ID = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String text;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String picture_id;

    /**
     * choices is the only repeated field and sits between the string tags 2 and 4. Its wire
     * position follows the tag, not the declaration order.
     */
    @WireField(
            tag = 3,
            adapter = "com.liulishuo.vira.exercises.proto.MCQChoice#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<MCQChoice> choices;

    /**
     * Tags 4 and 5 were placed after choices. Each tag number is written out by hand in
     * encodedSize, encode and decode, so the annotation, those three methods and the decode switch
     * must agree.
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String tr_text;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String audio_id;

    public MultiChoiceQuestion2(String text, String picture_id, List<MCQChoice> choices, String tr_text, String audio_id) {
        this(text, picture_id, choices, tr_text, audio_id, ByteString.EMPTY);
    }

    /**
     * The four strings are stored as given and may be null. Only choices passes through
     * Internal.immutableCopyOf, so the later methods can call it without a null check.
     */
    public MultiChoiceQuestion2(String text, String picture_id, List<MCQChoice> choices, String tr_text, String audio_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.text = text;
        this.picture_id = picture_id;
        this.choices = Internal.immutableCopyOf("choices", choices);
        this.tr_text = tr_text;
        this.audio_id = audio_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.text = text;
        builder.picture_id = picture_id;
        builder.choices = Internal.copyOf("choices", choices);
        builder.tr_text = tr_text;
        builder.audio_id = audio_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MultiChoiceQuestion2)) return false;
        MultiChoiceQuestion2 o = (MultiChoiceQuestion2) other;
        // The four strings compare null-safely through Internal.equals, while choices is compared
        // directly because the constructor set it. Unknown fields count too.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(text, o.text)
                && Internal.equals(picture_id, o.picture_id)
                && choices.equals(o.choices)
                && Internal.equals(tr_text, o.tr_text)
                && Internal.equals(audio_id, o.audio_id);
    }

    @Override
    public int hashCode() {
        // Caches the result in the inherited hashCode field, recomputing only while it is 0.
        // Fields are mixed by multiplying by 37 in tag order. Example: with only text set to t,
        // the result is ((((u*37+h(t))*37+0)*37+1)*37+0)*37+0, where 1 is the empty choices list's
        // hash.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (text != null ? text.hashCode() : 0);
            result = result * 37 + (picture_id != null ? picture_id.hashCode() : 0);
            result = result * 37 + choices.hashCode();
            result = result * 37 + (tr_text != null ? tr_text.hashCode() : 0);
            result = result * 37 + (audio_id != null ? audio_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (text != null) builder.append(", text=").append(text);
        if (picture_id != null) builder.append(", picture_id=").append(picture_id);
        if (!choices.isEmpty()) builder.append(", choices=").append(choices);
        if (tr_text != null) builder.append(", tr_text=").append(tr_text);
        if (audio_id != null) builder.append(", audio_id=").append(audio_id);
        // Each present field adds ", name=value", and the first two characters are then replaced
        // by the class name. Example: with only tr_text "x", the output is
        // MultiChoiceQuestion2{tr_text=x}.
        return builder.replace(0, 2, "MultiChoiceQuestion2{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<MultiChoiceQuestion2, Builder> {
        public String text;

        public String picture_id;

        public List<MCQChoice> choices;

        public String tr_text;

        public String audio_id;

        /**
         * choices starts as a mutable list because decode appends to builder.choices directly. The
         * strings start null, which means absent.
         */
        public Builder() {
            choices = Internal.newMutableList();
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder picture_id(String picture_id) {
            this.picture_id = picture_id;
            return this;
        }

        /**
         * Stores the caller's list as it is once its elements pass the check. build hands it to
         * the constructor, which makes the copy the message keeps.
         */
        public Builder choices(List<MCQChoice> choices) {
            Internal.checkElementsNotNull(choices);
            this.choices = choices;
            return this;
        }

        public Builder tr_text(String tr_text) {
            this.tr_text = tr_text;
            return this;
        }

        public Builder audio_id(String audio_id) {
            this.audio_id = audio_id;
            return this;
        }

        @Override
        public MultiChoiceQuestion2 build() {
            return new MultiChoiceQuestion2(text, picture_id, choices, tr_text, audio_id, super.buildUnknownFields());
        }
    }

    private static final class MultiChoiceQuestion2Adapter extends ProtoAdapter<MultiChoiceQuestion2> {
        MultiChoiceQuestion2Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, MultiChoiceQuestion2.class);
        }

        @Override
        public int encodedSize(MultiChoiceQuestion2 value) {
            // Each term must match what encode writes for the same field, or the length prefix of
            // an enclosing message would be wrong. Example: with text "hi" (1+1+2 = 4 bytes) and
            // audio_id "a" (1+1+1 = 3 bytes), and nothing else, the size is 7.
            return (value.text != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.text) : 0)
                    + (value.picture_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.picture_id) : 0)
                    + MCQChoice.ADAPTER.asRepeated().encodedSizeWithTag(3, value.choices)
                    + (value.tr_text != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.tr_text) : 0)
                    + (value.audio_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.audio_id) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, MultiChoiceQuestion2 value) throws IOException {
            if (value.text != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text);
            if (value.picture_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.picture_id);
            MCQChoice.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.choices);
            if (value.tr_text != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.tr_text);
            if (value.audio_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.audio_id);
            // Unknown fields are written raw after tag 5, so re-encoding a decoded message keeps
            // tags this class does not model.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public MultiChoiceQuestion2 decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 once the bytes between beginMessage and endMessage are used up.
            // The token ties that pair together, so the two calls must stay around the loop.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // A string tag that appears more than once keeps its last value; only tag 3
                    // adds to a list.
                    case 1: builder.text(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.picture_id(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.choices.add(MCQChoice.ADAPTER.decode(reader)); break;
                    case 4: builder.tr_text(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.audio_id(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Tags other than 1 to 5 are read raw by their wire encoding and kept on
                        // the builder, so they end up in unknownFields instead of being lost.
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
        public MultiChoiceQuestion2 redact(MultiChoiceQuestion2 value) {
            // Redaction passes each choice through MCQChoice.ADAPTER and clears unknown fields;
            // text, picture_id, tr_text and audio_id are kept as they are.
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.choices, MCQChoice.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
