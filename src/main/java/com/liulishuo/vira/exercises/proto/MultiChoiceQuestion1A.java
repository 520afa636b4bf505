/*
 * Holds a question made of an audio id, a text passage and a list of MCQChoice entries, and
 * converts it to and from protocol buffer bytes with Wire. The immutable message and its mutable
 * Builder are linked by newBuilder and build. The private adapter behind ADAPTER reads tags into a
 * fresh Builder and writes fields in tag order, then any unknown fields. Redaction rebuilds the
 * message with its choices redacted and its unknown fields dropped.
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

public final class MultiChoiceQuestion1A extends Message<MultiChoiceQuestion1A, MultiChoiceQuestion1A.Builder> {
    public static final ProtoAdapter<MultiChoiceQuestion1A> ADAPTER = new MultiChoiceQuestion1AAdapter();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_AUDIO_ID = "";

    public static final String DEFAULT_PASSAGE = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String audio_id;

    /**
     * Field number 2 is a single string here, not a list. A second tag-2 record on decode replaces
     * the first instead of adding to it.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String passage;

    @WireField(
            tag = 3,
            adapter = "com.liulishuo.vira.exercises.proto.MCQChoice#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<MCQChoice> choices;

    public MultiChoiceQuestion1A(String audio_id, String passage, List<MCQChoice> choices) {
        this(audio_id, passage, choices, ByteString.EMPTY);
    }

    /**
     * Only choices goes through Internal.immutableCopyOf; audio_id and passage may be null, and
     * null means "absent" in encoding, printing and hashing.
     */
    public MultiChoiceQuestion1A(String audio_id, String passage, List<MCQChoice> choices, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.audio_id = audio_id;
        this.passage = passage;
        this.choices = Internal.immutableCopyOf("choices", choices);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.audio_id = audio_id;
        builder.passage = passage;
        builder.choices = Internal.copyOf("choices", choices);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MultiChoiceQuestion1A)) return false;
        MultiChoiceQuestion1A o = (MultiChoiceQuestion1A) other;
        // Equality also compares unknownFields, so a decoded message that carried extra tags is
        // not equal to one built with the same three fields.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(audio_id, o.audio_id)
                && Internal.equals(passage, o.passage)
                && choices.equals(o.choices);
    }

    @Override
    public int hashCode() {
        // The hash is computed once and cached, except when it comes out as 0, which is recomputed
        // on each call. Example: if only passage is set, the result is ((u*37+0)*37+p)*37+1, where
        // u is the unknown-fields hash, p is passage.hashCode(), and 1 is the hash of the empty
        // choices list.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (audio_id != null ? audio_id.hashCode() : 0);
            result = result * 37 + (passage != null ? passage.hashCode() : 0);
            result = result * 37 + choices.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (audio_id != null) builder.append(", audio_id=").append(audio_id);
        if (passage != null) builder.append(", passage=").append(passage);
        if (!choices.isEmpty()) builder.append(", choices=").append(choices);
        // replace(0, 2, ...) overwrites the ", " in front of the first present field. If nothing
        // is present, the output is MultiChoiceQuestion1A{}.
        return builder.replace(0, 2, "MultiChoiceQuestion1A{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<MultiChoiceQuestion1A, Builder> {
        public String audio_id;

        public String passage;

        public List<MCQChoice> choices;

        /**
         * choices starts as a mutable list because decode calls builder.choices.add without going
         * through the setter.
         */
        public Builder() {
            choices = Internal.newMutableList();
        }

        public Builder audio_id(String audio_id) {
            this.audio_id = audio_id;
            return this;
        }

        public Builder passage(String passage) {
            this.passage = passage;
            return this;
        }

        /**
         * Keeps a reference to the caller's list after checking its elements, so changes the
         * caller makes to that list before build are carried into the message.
         */
        public Builder choices(List<MCQChoice> choices) {
            Internal.checkElementsNotNull(choices);
            this.choices = choices;
            return this;
        }

        @Override
        public MultiChoiceQuestion1A build() {
            return new MultiChoiceQuestion1A(audio_id, passage, choices, super.buildUnknownFields());
        }
    }

    private static final class MultiChoiceQuestion1AAdapter extends ProtoAdapter<MultiChoiceQuestion1A> {
        MultiChoiceQuestion1AAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, MultiChoiceQuestion1A.class);
        }

        @Override
        public int encodedSize(MultiChoiceQuestion1A value) {
            // Must match encode byte for byte, because Wire writes a nested message's length
            // prefix from this value. Example: a 200-byte passage costs 1 key byte, 2 bytes of
            // varint length and 200 data bytes, 203 in all.
            return (value.audio_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.audio_id) : 0)
                    + (value.passage != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.passage) : 0)
                    + MCQChoice.ADAPTER.asRepeated().encodedSizeWithTag(3, value.choices)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, MultiChoiceQuestion1A value) throws IOException {
            if (value.audio_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.audio_id);
            if (value.passage != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.passage);
            MCQChoice.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.choices);
            // Unknown fields go last, after the known tags, so re-encoding a decoded message keeps
            // tags this class does not model.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public MultiChoiceQuestion1A decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed to endMessage once nextTag returns -1,
            // which marks the end of this message's bytes.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.audio_id(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.passage(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.choices.add(MCQChoice.ADAPTER.decode(reader)); break;
                    default: {
                        // Other tags are decoded raw by their wire encoding and stored on the
                        // builder rather than skipped, so they reach unknownFields.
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
        public MultiChoiceQuestion1A redact(MultiChoiceQuestion1A value) {
            // Only the choices are redacted, by MCQChoice.ADAPTER; audio_id and passage pass
            // through unchanged, and the unknown fields are cleared.
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.choices, MCQChoice.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
