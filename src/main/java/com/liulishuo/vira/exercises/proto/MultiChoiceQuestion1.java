/*
 * Holds a listening question made of an audio id, a list of picture ids and a list of MCQChoice
 * entries, and converts it to and from protocol buffer bytes through the Wire runtime. Instances
 * are immutable. The nested Builder is the mutable form, and newBuilder and build move data
 * between the two. The private adapter behind ADAPTER decodes by filling a fresh Builder tag by
 * tag. It encodes by writing the fields in tag order and then any unknown fields kept from
 * decoding, and it redacts by rebuilding through a Builder.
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

public final class MultiChoiceQuestion1 extends Message<MultiChoiceQuestion1, MultiChoiceQuestion1.Builder> {
    public static final ProtoAdapter<MultiChoiceQuestion1> ADAPTER = new MultiChoiceQuestion1Adapter();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_AUDIO_ID = "";

    /**
     * Field number 1 on the wire. encodedSize, encode and decode repeat the literal 1, so
     * renumbering must touch all of them. A null value means the field is absent, so it is not
     * sized, written or printed.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String audio_id;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> picture_ids;

    @WireField(
            tag = 3,
            adapter = "com.liulishuo.vira.exercises.proto.MCQChoice#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<MCQChoice> choices;

    public MultiChoiceQuestion1(String audio_id, List<String> picture_ids, List<MCQChoice> choices) {
        this(audio_id, picture_ids, choices, ByteString.EMPTY);
    }

    /**
     * Both lists pass through Internal.immutableCopyOf, so equals, hashCode and toString use them
     * without null checks; audio_id alone may stay null.
     */
    public MultiChoiceQuestion1(String audio_id, List<String> picture_ids, List<MCQChoice> choices, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.audio_id = audio_id;
        this.picture_ids = Internal.immutableCopyOf("picture_ids", picture_ids);
        this.choices = Internal.immutableCopyOf("choices", choices);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.audio_id = audio_id;
        builder.picture_ids = Internal.copyOf("picture_ids", picture_ids);
        builder.choices = Internal.copyOf("choices", choices);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MultiChoiceQuestion1)) return false;
        MultiChoiceQuestion1 o = (MultiChoiceQuestion1) other;
        // Unknown fields take part in equality, so two questions with the same known fields differ
        // if one was decoded with extra tags.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(audio_id, o.audio_id)
                && picture_ids.equals(o.picture_ids)
                && choices.equals(o.choices);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the inherited hashCode field. A computed value of 0 looks the same as
        // "not computed", so it is worked out again on each call. Example: with a null audio_id
        // and empty lists (an empty List hashes to 1), the result is ((u*37+0)*37+1)*37+1, where u
        // is the unknown-fields hash.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (audio_id != null ? audio_id.hashCode() : 0);
            result = result * 37 + picture_ids.hashCode();
            result = result * 37 + choices.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (audio_id != null) builder.append(", audio_id=").append(audio_id);
        if (!picture_ids.isEmpty()) builder.append(", picture_ids=").append(picture_ids);
        if (!choices.isEmpty()) builder.append(", choices=").append(choices);
        // Each present field is written with a leading ", ", and replace(0, 2, ...) swaps the
        // first separator for the class name. With nothing present the builder is empty, replace
        // clamps its end to 0, and the result is MultiChoiceQuestion1{}.
        return builder.replace(0, 2, "MultiChoiceQuestion1{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<MultiChoiceQuestion1, Builder> {
        public String audio_id;

        public List<String> picture_ids;

        public List<MCQChoice> choices;

        /**
         * The lists start out mutable so that decode can append to builder.picture_ids and
         * builder.choices directly.
         */
        public Builder() {
            picture_ids = Internal.newMutableList();
            choices = Internal.newMutableList();
        }

        public Builder audio_id(String audio_id) {
            this.audio_id = audio_id;
            return this;
        }

        public Builder picture_ids(List<String> picture_ids) {
            Internal.checkElementsNotNull(picture_ids);
            this.picture_ids = picture_ids;
            return this;
        }

        public Builder choices(List<MCQChoice> choices) {
            Internal.checkElementsNotNull(choices);
            this.choices = choices;
            return this;
        }

        @Override
        public MultiChoiceQuestion1 build() {
            return new MultiChoiceQuestion1(audio_id, picture_ids, choices, super.buildUnknownFields());
        }
    }

    private static final class MultiChoiceQuestion1Adapter extends ProtoAdapter<MultiChoiceQuestion1> {
        MultiChoiceQuestion1Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, MultiChoiceQuestion1.class);
        }

        @Override
        public int encodedSize(MultiChoiceQuestion1 value) {
            // Must total exactly the bytes that encode writes, because Wire takes a nested
            // message's length prefix from this size. Example: audio_id "ab" costs 1 key byte, 1
            // length byte and 2 data bytes, 4 in all; empty lists add 0.
            return (value.audio_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.audio_id) : 0)
                    + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.picture_ids)
                    + MCQChoice.ADAPTER.asRepeated().encodedSizeWithTag(3, value.choices)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, MultiChoiceQuestion1 value) throws IOException {
            if (value.audio_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.audio_id);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.picture_ids);
            MCQChoice.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.choices);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public MultiChoiceQuestion1 decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // A repeated tag 1 overwrites the earlier value, so the last one wins; tags 2
                    // and 3 append one element for each record read.
                    case 1: builder.audio_id(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.picture_ids.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.choices.add(MCQChoice.ADAPTER.decode(reader)); break;
                    default: {
                        // Any other tag is read raw by its wire encoding and kept on the builder,
                        // so build stores it in unknownFields and encode writes it back.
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
        public MultiChoiceQuestion1 redact(MultiChoiceQuestion1 value) {
            // Runs MCQChoice.ADAPTER's redaction over each choice and drops unknown fields;
            // audio_id and picture_ids are left as they are.
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.choices, MCQChoice.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
