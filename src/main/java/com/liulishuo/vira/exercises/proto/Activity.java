/*
 * Holds one exercise activity as an immutable protocol buffer message: a uint64 id, an enum type,
 * an analysis string, at most one of nine exercise payloads at tags 20 to 28, and any unrecognised
 * fields kept as raw bytes. The nested adapter sizes, writes, reads and redacts the message field
 * by field in tag order, and hands each payload to that payload type's own ADAPTER. Decoding fills
 * a Builder and then calls build(), so the constructor's at-most-one-payload check runs on every
 * decoded message. The Builder is the mutable side: each payload setter clears the other eight so
 * build() does not trip that check, and newBuilder() copies every field back so a message can be
 * edited and rebuilt.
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

public final class Activity extends Message<Activity, Activity.Builder> {
    /**
     * One adapter shared by every instance; the constructor hands it to the Message superclass, so
     * encoding and decoding through the message go through ProtoAdapter_Activity.
     */
    public static final ProtoAdapter<Activity> ADAPTER = new ProtoAdapter_Activity();

    /**
     * Default values for the three scalar fields. The fields themselves stay null when unset, and
     * encode and encodedSize test only for null, not for equality with these defaults.
     */
    public static final Long DEFAULT_ID = 0L;

    public static final ActivityType.Enum DEFAULT_TYPE = ActivityType.Enum.UNKNOWN_TYPE;

    public static final String DEFAULT_ANALYSIS = "";

    private static final long serialVersionUID = 0L;

    /**
     * Written as an unsigned 64-bit varint at tag 1 but held in a signed Java Long, so a wire
     * value at or above 2^63 reads back as a negative number.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#UINT64",
            tag = 1
    )
    public final Long id;

    /**
     * Tag 2. Decode stores a number with no matching constant as an unknown field instead, so this
     * stays null (or keeps an earlier value) in that case.
     */
    @WireField(
            adapter = "com.liulishuo.vira.exercises.proto.ActivityType$Enum#ADAPTER",
            tag = 2
    )
    public final ActivityType.Enum type;


    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 3
    )
    public final String analysis;

    /**
     * Tags 20 to 28 form an exclusive group: the constructor rejects more than one non-null
     * payload, and null means that payload is absent.
     */
    @WireField(
            adapter = "com.liulishuo.vira.exercises.proto.MultiChoicePicture1#ADAPTER",
            tag = 20
    )
    public final MultiChoicePicture1 multi_choice_picture1;

    @WireField(
            adapter = "com.liulishuo.vira.exercises.proto.MultiChoicePicture2#ADAPTER",
            tag = 21
    )
    public final MultiChoicePicture2 multi_choice_picture2;

    @WireField(
            adapter = "com.liulishuo.vira.exercises.proto.MultiChoiceQuestion1#ADAPTER",
            tag = 22
    )
    public final MultiChoiceQuestion1 multi_choice_question1;

    @WireField(
            adapter = "com.liulishuo.vira.exercises.proto.MultiChoiceQuestion1A#ADAPTER",
            tag = 23
    )
    public final MultiChoiceQuestion1A multi_choice_question1a;

    @WireField(
            adapter = "com.liulishuo.vira.exercises.proto.MultiChoiceQuestion2#ADAPTER",
            tag = 24
    )
    public final MultiChoiceQuestion2 multi_choice_question2;

    @WireField(
            adapter = "com.liulishuo.vira.exercises.proto.MultiChoiceQuestion3#ADAPTER",
            tag = 25
    )
    public final MultiChoiceQuestion3 multi_choice_question3;

    @WireField(
            adapter = "com.liulishuo.vira.exercises.proto.ClickAndDrag#ADAPTER",
            tag = 26
    )
    public final ClickAndDrag click_and_drag;

    @WireField(
            adapter = "com.liulishuo.vira.exercises.proto.OralReading#ADAPTER",
            tag = 27
    )
    public final OralReading oral_reading;

    @WireField(
            adapter = "com.liulishuo.vira.exercises.proto.SentenceRepetition#ADAPTER",
            tag = 28
    )
    public final SentenceRepetition sentence_repetition;

    /**
     * Convenience form with no unrecognised fields (ByteString.EMPTY). It throws the same
     * IllegalArgumentException as the full constructor when two or more payloads are given.
     */
    public Activity(Long id, ActivityType.Enum type, String analysis,
                    MultiChoicePicture1 multi_choice_picture1, MultiChoicePicture2 multi_choice_picture2,
                    MultiChoiceQuestion1 multi_choice_question1, MultiChoiceQuestion1A multi_choice_question1a, MultiChoiceQuestion2 multi_choice_question2,
                    MultiChoiceQuestion3 multi_choice_question3, ClickAndDrag click_and_drag, OralReading oral_reading, SentenceRepetition sentence_repetition) {
        this(id, type, analysis, multi_choice_picture1, multi_choice_picture2, multi_choice_question1, multi_choice_question1a, multi_choice_question2,
                multi_choice_question3, click_and_drag, oral_reading, sentence_repetition, ByteString.EMPTY);
    }

    public Activity(Long id, ActivityType.Enum type, String analysis,
                    MultiChoicePicture1 multi_choice_picture1, MultiChoicePicture2 multi_choice_picture2,
                    MultiChoiceQuestion1 multi_choice_question1, MultiChoiceQuestion1A multi_choice_question1a, MultiChoiceQuestion2 multi_choice_question2,
                    MultiChoiceQuestion3 multi_choice_question3, ClickAndDrag click_and_drag, OralReading oral_reading,
                    SentenceRepetition sentence_repetition, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Only the nine payload arguments are counted; id, type and analysis are free. For
        // example, passing both click_and_drag and oral_reading counts 2 and throws, while passing
        // all nine as null counts 0 and is allowed.
        if (Internal.countNonNull(multi_choice_picture1, multi_choice_picture2, multi_choice_question1, multi_choice_question1a, multi_choice_question2,
                multi_choice_question3, click_and_drag, oral_reading, sentence_repetition) > 1) {
            throw new IllegalArgumentException(
                    "at most one of multi_choice_picture1, multi_choice_picture2, multi_choice_question1, multi_choice_question1a, multi_choice_question2, "
                            + "multi_choice_question3, click_and_drag, oral_reading, sentence_repetition may be non-null");
        }
        // Values are stored as given, with no null checks; a null field means the field is absent
        // on the wire.
        this.id = id;
        this.type = type;
        this.analysis = analysis;
        this.multi_choice_picture1 = multi_choice_picture1;
        this.multi_choice_picture2 = multi_choice_picture2;
        this.multi_choice_question1 = multi_choice_question1;
        this.multi_choice_question1a = multi_choice_question1a;
        this.multi_choice_question2 = multi_choice_question2;
        this.multi_choice_question3 = multi_choice_question3;
        this.click_and_drag = click_and_drag;
        this.oral_reading = oral_reading;
        this.sentence_repetition = sentence_repetition;
    }

    /**
     * Copies every field, including unknown fields, so building an unchanged builder gives a
     * message equal to this one. Direct field assignment skips the clearing setters, which is fine
     * because this message already holds at most one payload.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.id = id;
        builder.type = type;
        builder.analysis = analysis;
        builder.multi_choice_picture1 = multi_choice_picture1;
        builder.multi_choice_picture2 = multi_choice_picture2;
        builder.multi_choice_question1 = multi_choice_question1;
        builder.multi_choice_question1a = multi_choice_question1a;
        builder.multi_choice_question2 = multi_choice_question2;
        builder.multi_choice_question3 = multi_choice_question3;
        builder.click_and_drag = click_and_drag;
        builder.oral_reading = oral_reading;
        builder.sentence_repetition = sentence_repetition;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Activity)) return false;
        Activity o = (Activity) other;
        //noinspection SimplifiableIfStatement
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(id, o.id)
                && Internal.equals(type, o.type)
                && Internal.equals(analysis, o.analysis)
                && Internal.equals(multi_choice_picture1, o.multi_choice_picture1)
                && Internal.equals(multi_choice_picture2, o.multi_choice_picture2)
                && Internal.equals(multi_choice_question1, o.multi_choice_question1)
                && Internal.equals(multi_choice_question1a, o.multi_choice_question1a)
                && Internal.equals(multi_choice_question2, o.multi_choice_question2)
                && Internal.equals(multi_choice_question3, o.multi_choice_question3)
                && Internal.equals(click_and_drag, o.click_and_drag)
                && Internal.equals(oral_reading, o.oral_reading)
                && Internal.equals(sentence_repetition, o.sentence_repetition);
    }

    @Override
    public int hashCode() {
        // Caches the result in the inherited hashCode field, with 0 meaning not yet computed, so a
        // message whose hash really is 0 recomputes it on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step folds one field in as result*37 + hash, with null adding 0, in int
            // arithmetic that wraps on overflow. With unknown-field hash u and only id set (hash
            // h), the result is (u*37 + h)*37^11, because the eleven later fields each multiply by
            // 37 and add nothing.
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (analysis != null ? analysis.hashCode() : 0);
            result = result * 37 + (multi_choice_picture1 != null ? multi_choice_picture1.hashCode() : 0);
            result = result * 37 + (multi_choice_picture2 != null ? multi_choice_picture2.hashCode() : 0);
            result = result * 37 + (multi_choice_question1 != null ? multi_choice_question1.hashCode() : 0);
            result = result * 37 + (multi_choice_question1a != null ? multi_choice_question1a.hashCode() : 0);
            result = result * 37 + (multi_choice_question2 != null ? multi_choice_question2.hashCode() : 0);
            result = result * 37 + (multi_choice_question3 != null ? multi_choice_question3.hashCode() : 0);
            result = result * 37 + (click_and_drag != null ? click_and_drag.hashCode() : 0);
            result = result * 37 + (oral_reading != null ? oral_reading.hashCode() : 0);
            result = result * 37 + (sentence_repetition != null ? sentence_repetition.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is appended with a leading ", "; absent fields are left out entirely.
        if (id != null) builder.append(", id=").append(id);
        if (type != null) builder.append(", type=").append(type);
        if (analysis != null) builder.append(", analysis=").append(analysis);
        if (multi_choice_picture1 != null) builder.append(", multi_choice_picture1=").append(multi_choice_picture1);
        if (multi_choice_picture2 != null) builder.append(", multi_choice_picture2=").append(multi_choice_picture2);
        if (multi_choice_question1 != null) builder.append(", multi_choice_question1=").append(multi_choice_question1);
        if (multi_choice_question1a != null) builder.append(", multi_choice_question1a=").append(multi_choice_question1a);
        if (multi_choice_question2 != null) builder.append(", multi_choice_question2=").append(multi_choice_question2);
        if (multi_choice_question3 != null) builder.append(", multi_choice_question3=").append(multi_choice_question3);
        if (click_and_drag != null) builder.append(", click_and_drag=").append(click_and_drag);
        if (oral_reading != null) builder.append(", oral_reading=").append(oral_reading);
        if (sentence_repetition != null) builder.append(", sentence_repetition=").append(sentence_repetition);
        // Swaps the first two characters (the leading ", ") for the prefix. Only id=5 gives ",
        // id=5" and then "Activity{id=5}". With every field null the buffer is empty, replace
        // clamps its end to length 0, and the result is "Activity{}".
        return builder.replace(0, 2, "Activity{").append('}').toString();
    }

    private static final class ProtoAdapter_Activity extends ProtoAdapter<Activity> {
        ProtoAdapter_Activity() {
            // LENGTH_DELIMITED because, as a field of another message, this message is written as
            // a length-prefixed run of bytes.
            super(FieldEncoding.LENGTH_DELIMITED, Activity.class);
        }

        @Override
        public int encodedSize(Activity value) {
            // Sums the tag-plus-value size of each non-null field plus the raw length of the
            // unknown-field bytes. This must match what encode writes byte for byte, since the
            // library takes a nested message's length prefix from it. A message with every field
            // null and no unknown fields sizes to 0.
            return (value.id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.id) : 0)
                    + (value.type != null ? ActivityType.Enum.ADAPTER.encodedSizeWithTag(2, value.type) : 0)
                    + (value.analysis != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.analysis) : 0)
                    + (value.multi_choice_picture1 != null ? MultiChoicePicture1.ADAPTER.encodedSizeWithTag(20, value.multi_choice_picture1) : 0)
                    + (value.multi_choice_picture2 != null ? MultiChoicePicture2.ADAPTER.encodedSizeWithTag(21, value.multi_choice_picture2) : 0)
                    + (value.multi_choice_question1 != null ? MultiChoiceQuestion1.ADAPTER.encodedSizeWithTag(22, value.multi_choice_question1) : 0)
                    + (value.multi_choice_question1a != null ? MultiChoiceQuestion1A.ADAPTER.encodedSizeWithTag(23, value.multi_choice_question1a) : 0)
                    + (value.multi_choice_question2 != null ? MultiChoiceQuestion2.ADAPTER.encodedSizeWithTag(24, value.multi_choice_question2) : 0)
                    + (value.multi_choice_question3 != null ? MultiChoiceQuestion3.ADAPTER.encodedSizeWithTag(25, value.multi_choice_question3) : 0)
                    + (value.click_and_drag != null ? ClickAndDrag.ADAPTER.encodedSizeWithTag(26, value.click_and_drag) : 0)
                    + (value.oral_reading != null ? OralReading.ADAPTER.encodedSizeWithTag(27, value.oral_reading) : 0)
                    + (value.sentence_repetition != null ? SentenceRepetition.ADAPTER.encodedSizeWithTag(28, value.sentence_repetition) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Activity value) throws IOException {
            // Fields are written in ascending tag order, skipping nulls.
            if (value.id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.id);
            if (value.type != null) ActivityType.Enum.ADAPTER.encodeWithTag(writer, 2, value.type);
            if (value.analysis != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.analysis);
            if (value.multi_choice_picture1 != null) MultiChoicePicture1.ADAPTER.encodeWithTag(writer, 20, value.multi_choice_picture1);
            if (value.multi_choice_picture2 != null) MultiChoicePicture2.ADAPTER.encodeWithTag(writer, 21, value.multi_choice_picture2);
            if (value.multi_choice_question1 != null) MultiChoiceQuestion1.ADAPTER.encodeWithTag(writer, 22, value.multi_choice_question1);
            if (value.multi_choice_question1a != null) MultiChoiceQuestion1A.ADAPTER.encodeWithTag(writer, 23, value.multi_choice_question1a);
            if (value.multi_choice_question2 != null) MultiChoiceQuestion2.ADAPTER.encodeWithTag(writer, 24, value.multi_choice_question2);
            if (value.multi_choice_question3 != null) MultiChoiceQuestion3.ADAPTER.encodeWithTag(writer, 25, value.multi_choice_question3);
            if (value.click_and_drag != null) ClickAndDrag.ADAPTER.encodeWithTag(writer, 26, value.click_and_drag);
            if (value.oral_reading != null) OralReading.ADAPTER.encodeWithTag(writer, 27, value.oral_reading);
            if (value.sentence_repetition != null) SentenceRepetition.ADAPTER.encodeWithTag(writer, 28, value.sentence_repetition);
            // Unknown fields are written verbatim after all known fields, so they survive a
            // decode/encode round trip but move after the known fields wherever they first
            // appeared.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Activity decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token records the enclosing message's limit. It must be passed to endMessage
            // after the loop so the reader returns to the outer message's bounds.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // A repeated scalar tag overwrites the builder value, so the last occurrence
                    // wins.
                    case 1: builder.id(ProtoAdapter.UINT64.decode(reader)); break;
                    case 2: {
                        try {
                            // On an unrecognised number, for example 99, type keeps whatever it
                            // held before (null if tag 2 was not seen) and 99 is kept as a varint
                            // under tag 2. encode then writes it back after the known fields.
                            builder.type(ActivityType.Enum.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // Keep unrecognized enum values as unknown varint fields
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 3: builder.analysis(ProtoAdapter.STRING.decode(reader)); break;
                    // Each payload setter nulls the other eight, so if the input carries two
                    // payload tags, say 21 and then 26, only click_and_drag survives and build()
                    // does not throw. A later occurrence of the same payload tag replaces the
                    // earlier message rather than merging with it.
                    case 20: builder.multi_choice_picture1(MultiChoicePicture1.ADAPTER.decode(reader)); break;
                    case 21: builder.multi_choice_picture2(MultiChoicePicture2.ADAPTER.decode(reader)); break;
                    case 22: builder.multi_choice_question1(MultiChoiceQuestion1.ADAPTER.decode(reader)); break;
                    case 23: builder.multi_choice_question1a(MultiChoiceQuestion1A.ADAPTER.decode(reader)); break;
                    case 24: builder.multi_choice_question2(MultiChoiceQuestion2.ADAPTER.decode(reader)); break;
                    case 25: builder.multi_choice_question3(MultiChoiceQuestion3.ADAPTER.decode(reader)); break;
                    case 26: builder.click_and_drag(ClickAndDrag.ADAPTER.decode(reader)); break;
                    case 27: builder.oral_reading(OralReading.ADAPTER.decode(reader)); break;
                    case 28: builder.sentence_repetition(SentenceRepetition.ADAPTER.decode(reader)); break;
                    default: {
                        // An unrecognised tag is read with the raw adapter for its wire encoding
                        // and kept as an unknown field, so fields this class does not declare are
                        // carried along rather than lost.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // build() runs the constructor, which applies the at-most-one-payload check and
            // attaches the collected unknown fields.
            return builder.build();
        }

        @Override
        public Activity redact(Activity value) {
            // Starts from a full copy. id, type and analysis pass through unchanged, and each
            // non-null payload is replaced by its own adapter's redacted form.
            Builder builder = value.newBuilder();
            if (builder.multi_choice_picture1 != null) builder.multi_choice_picture1 = MultiChoicePicture1.ADAPTER.redact(builder.multi_choice_picture1);
            if (builder.multi_choice_picture2 != null) builder.multi_choice_picture2 = MultiChoicePicture2.ADAPTER.redact(builder.multi_choice_picture2);
            if (builder.multi_choice_question1 != null) builder.multi_choice_question1 = MultiChoiceQuestion1.ADAPTER.redact(builder.multi_choice_question1);
            if (builder.multi_choice_question1a != null) builder.multi_choice_question1a = MultiChoiceQuestion1A.ADAPTER.redact(builder.multi_choice_question1a);
            if (builder.multi_choice_question2 != null) builder.multi_choice_question2 = MultiChoiceQuestion2.ADAPTER.redact(builder.multi_choice_question2);
            if (builder.multi_choice_question3 != null) builder.multi_choice_question3 = MultiChoiceQuestion3.ADAPTER.redact(builder.multi_choice_question3);
            if (builder.click_and_drag != null) builder.click_and_drag = ClickAndDrag.ADAPTER.redact(builder.click_and_drag);
            if (builder.oral_reading != null) builder.oral_reading = OralReading.ADAPTER.redact(builder.oral_reading);
            if (builder.sentence_repetition != null) builder.sentence_repetition = SentenceRepetition.ADAPTER.redact(builder.sentence_repetition);
            // Unknown fields are dropped, so the redacted copy of a message that carried
            // unrecognised bytes is not equal to it even if no payload changed.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable counterpart with public fields. Writing two payload fields directly bypasses the
     * clearing setters, and build() then throws IllegalArgumentException.
     */
    public static final class Builder extends Message.Builder<Activity, Builder> {
        public Long id;

        public ActivityType.Enum type;

        public String analysis;


        public MultiChoicePicture1 multi_choice_picture1;

        public MultiChoicePicture2 multi_choice_picture2;

        public MultiChoiceQuestion1 multi_choice_question1;

        public MultiChoiceQuestion1A multi_choice_question1a;

        public MultiChoiceQuestion2 multi_choice_question2;

        public MultiChoiceQuestion3 multi_choice_question3;

        public ClickAndDrag click_and_drag;

        public OralReading oral_reading;

        public SentenceRepetition sentence_repetition;

        /**
         * Starts with every field null and no unknown fields, which builds an empty Activity.
         */
        public Builder() {

        }

        /**
         * Scalar setters only assign and return this for chaining; they do not touch the payload
         * group.
         */
        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder type(ActivityType.Enum type) {
            this.type = type;
            return this;
        }

        public Builder analysis(String analysis) {
            this.analysis = analysis;
            return this;
        }


        /**
         * Sets this payload and nulls the other eight. Passing null clears all nine. For example,
         * oral_reading(x) followed by multi_choice_picture1(y) leaves only multi_choice_picture1
         * set.
         */
        public Builder multi_choice_picture1(MultiChoicePicture1 multi_choice_picture1) {
            this.multi_choice_picture1 = multi_choice_picture1;
            this.multi_choice_picture2 = null;
            this.multi_choice_question1 = null;
            this.multi_choice_question1a = null;
            this.multi_choice_question2 = null;
            this.multi_choice_question3 = null;
            this.click_and_drag = null;
            this.oral_reading = null;
            this.sentence_repetition = null;
            return this;
        }

        public Builder multi_choice_picture2(MultiChoicePicture2 multi_choice_picture2) {
            this.multi_choice_picture2 = multi_choice_picture2;
            this.multi_choice_picture1 = null;
            this.multi_choice_question1 = null;
            this.multi_choice_question1a = null;
            this.multi_choice_question2 = null;
            this.multi_choice_question3 = null;
            this.click_and_drag = null;
            this.oral_reading = null;
            this.sentence_repetition = null;
            return this;
        }

        public Builder multi_choice_question1(MultiChoiceQuestion1 multi_choice_question1) {
            this.multi_choice_question1 = multi_choice_question1;
            this.multi_choice_picture1 = null;
            this.multi_choice_picture2 = null;
            this.multi_choice_question1a = null;
            this.multi_choice_question2 = null;
            this.multi_choice_question3 = null;
            this.click_and_drag = null;
            this.oral_reading = null;
            this.sentence_repetition = null;
            return this;
        }

        public Builder multi_choice_question1a(MultiChoiceQuestion1A multi_choice_question1a) {
            this.multi_choice_question1a = multi_choice_question1a;
            this.multi_choice_picture1 = null;
            this.multi_choice_picture2 = null;
            this.multi_choice_question1 = null;
            this.multi_choice_question2 = null;
            this.multi_choice_question3 = null;
            this.click_and_drag = null;
            this.oral_reading = null;
            this.sentence_repetition = null;
            return this;
        }

        public Builder multi_choice_question2(MultiChoiceQuestion2 multi_choice_question2) {
            this.multi_choice_question2 = multi_choice_question2;
            this.multi_choice_picture1 = null;
            this.multi_choice_picture2 = null;
            this.multi_choice_question1 = null;
            this.multi_choice_question1a = null;
            this.multi_choice_question3 = null;
            this.click_and_drag = null;
            this.oral_reading = null;
            this.sentence_repetition = null;
            return this;
        }

        public Builder multi_choice_question3(MultiChoiceQuestion3 multi_choice_question3) {
            this.multi_choice_question3 = multi_choice_question3;
            this.multi_choice_picture1 = null;
            this.multi_choice_picture2 = null;
            this.multi_choice_question1 = null;
            this.multi_choice_question1a = null;
            this.multi_choice_question2 = null;
            this.click_and_drag = null;
            this.oral_reading = null;
            this.sentence_repetition = null;
            return this;
        }

        public Builder click_and_drag(ClickAndDrag click_and_drag) {
            this.click_and_drag = click_and_drag;
            this.multi_choice_picture1 = null;
            this.multi_choice_picture2 = null;
            this.multi_choice_question1 = null;
            this.multi_choice_question1a = null;
            this.multi_choice_question2 = null;
            this.multi_choice_question3 = null;
            this.oral_reading = null;
            this.sentence_repetition = null;
            return this;
        }

        public Builder oral_reading(OralReading oral_reading) {
            this.oral_reading = oral_reading;
            this.multi_choice_picture1 = null;
            this.multi_choice_picture2 = null;
            this.multi_choice_question1 = null;
            this.multi_choice_question1a = null;
            this.multi_choice_question2 = null;
            this.multi_choice_question3 = null;
            this.click_and_drag = null;
            this.sentence_repetition = null;
            return this;
        }

        /**
         * Every payload setter nulls all eight of the other payload fields. A new payload would
         * need a null assignment in each existing setter and a place in the constructor's
         * countNonNull call; without those, build() can throw for a builder built only through
         * setters.
         */
        public Builder sentence_repetition(SentenceRepetition sentence_repetition) {
            this.sentence_repetition = sentence_repetition;
            this.multi_choice_picture1 = null;
            this.multi_choice_picture2 = null;
            this.multi_choice_question1 = null;
            this.multi_choice_question1a = null;
            this.multi_choice_question2 = null;
            this.multi_choice_question3 = null;
            this.click_and_drag = null;
            this.oral_reading = null;
            return this;
        }

        @Override
        public Activity build() {
            // buildUnknownFields() gathers whatever addUnknownField or addUnknownFields collected,
            // which is empty for a fresh builder. The constructor throws here if more than one
            // payload field was set directly.
            return new Activity(
                    id,
                    type, analysis, multi_choice_picture1, multi_choice_picture2, multi_choice_question1,
                    multi_choice_question1a, multi_choice_question2, multi_choice_question3, click_and_drag, oral_reading,
                    sentence_repetition, super.buildUnknownFields());
        }


    }

}
