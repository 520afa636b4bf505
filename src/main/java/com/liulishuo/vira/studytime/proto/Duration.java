/*
 * Records one timed interval as a page-type code and a count of seconds, and converts it to and
 * from protobuf bytes through Wire. The Type enum gives each constant an explicit wire number,
 * with gaps between groups, and fromValue maps numbers back to constants. When decoding, field 1
 * goes through the enum adapter and field 2 is read as an unsigned 32-bit varint. An enum number
 * with no constant is kept as an unknown varint field instead of failing the decode. Instances are
 * immutable; newBuilder copies the fields and unknown bytes, and build produces the modified copy.
 */
package com.liulishuo.vira.studytime.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Duration contains each page's background duration or foreground duration
 */
public final class Duration extends Message<Duration, Duration.Builder> {
    public static final ProtoAdapter<Duration> ADAPTER = new ProtoAdapter_Duration();

    /**
     * Neither default is applied by the constructors or the builder. A Duration built without a
     * type holds null, not INVALID, and encodes no field 1.
     */
    public static final Type DEFAULT_TYPE = Type.INVALID;

    public static final Integer DEFAULT_SEC = 0;

    private static final long serialVersionUID = 0L;

    /**
     * Page type
     */
    @WireField(
            tag = 1,
            adapter = "com.liulishuo.vira.studytime.proto.Duration$Type#ADAPTER"
    )
    public final Type type;

    /**
     * seconds
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer sec;

    public Duration(Type type, Integer sec) {
        this(type, sec, ByteString.EMPTY);
    }

    /**
     * unknownFields carries bytes the decoder could not map, including unmatched enum numbers, so
     * encode can write them back unchanged.
     */
    public Duration(Type type, Integer sec, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = type;
        this.sec = sec;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = type;
        builder.sec = sec;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Duration)) return false;
        Duration o = (Duration) other;
        // Equality covers type, sec and the unknown bytes. So two instances whose only difference
        // is an unmatched type number kept in unknown fields compare unequal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(type, o.type)
                && Internal.equals(sec, o.sec);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // The hash folds unknownFields, then type, then sec, each with multiplier 37. It is
            // cached in the inherited field unless the result is 0.
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (sec != null ? sec.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (type != null) builder.append(", type=").append(type);
        if (sec != null) builder.append(", sec=").append(sec);
        // For example, type READING_EXERCISE with sec 30 prints "Duration{type=READING_EXERCISE,
        // sec=30}". With both fields null it prints "Duration{}".
        return builder.replace(0, 2, "Duration{").append('}').toString();
    }

    /**
     * Wire numbers come from each constant's constructor argument, not its ordinal. Constants can
     * therefore be reordered without changing the bytes, but changing a number changes what is
     * read and written. The numbers are grouped with gaps: 15 to 19, 38 to 39, 44 to 49, 51 to 59
     * and 65 to 69 have no constant.
     */
    public enum Type implements WireEnum {
        /**
         * INVALID is the constant for wire value 0 and is also DEFAULT_TYPE.
         */
        INVALID(0),

        READING_STAY_ORIGINAL(1),

        READING_STAY_EXPLANATION(2),

        READING_EXERCISE(3),

        READING_PLAY_ORIGINAL(4),

        READING_PLAY_ORIGINAL_IN_BACKGROUND(5),

        READING_PLAY_EXPLANATION(6),

        READING_PLAY_EXPLANATION_IN_BACKGROUND(7),

        READING_STAY_EXPLANATION_NEW_WORD(8),

        READING_STAY_EXPLANATION_REVIEW_WORD(9),

        READING_STAY_WORD_DETAIL(10),

        READING_STAY_PLAYING_SENTENCE(11),

        READING_STAY_PLAYING_WORD(12),

        READING_STAY_ORIGINAL_IN_BACKGROUND(13),

        READING_STAY_EXPLANATION_IN_BACKGROUND(14),

        CHAPTER_STAY_INTRODUCTION(20),

        CHAPTER_STAY_TEXT(21),

        CHAPTER_STAY_PERUSE(22),

        CHAPTER_STAY_ANALYSIS(23),

        CHAPTER_STAY_PLAYING_WORD(24),

        CHAPTER_STAY_PLAYING_SENTENCE(25),

        CHAPTER_EXERCISE(26),

        CHAPTER_PLAY_ANALYSIS(27),

        CHAPTER_PLAY_ANALYSIS_IN_BACKGROUND(28),

        CHAPTER_STAY_WORD_DETAIL(29),

        CHAPTER_STAY_LISTENING_IN_BACKGROUND(30),

        CHAPTER_PLAY_LISTENING(31),

        CHAPTER_PLAY_LISTENING_IN_BACKGROUND(32),

        CHAPTER_STAY_ANALYSIS_IN_BACKGROUND(33),

        CHAPTER_STAY_INTRO_AND_TEXT(34),

        CHAPTER_STAY_INTRO_AND_TEXT_IN_BACKGROUND(35),

        CHAPTER_STAY_PERUSE_AND_ANALYSIS(36),

        CHAPTER_STAY_PERUSE_AND_ANALYSIS_IN_BACKGROUND(37),

        COLLECTION_STAY_COLLECTION_PAGE(40),

        COLLECTION_STAY_PLAYING_WORD(41),

        COLLECTION_STAY_PLAYING_SENTENCE(42),

        COLLECTION_STAY_WORD_DETAIL(43),

        REVIEW_MODULE_STAY_WORD(50),

        VOCABULARY_STAY_VOCABULARY_PAGE(60),

        VOCABULARY_STAY_WORD_DETAIL(61),

        VOCABULARY_STAY_PLAYING_SENTENCE(62),

        VOCABULARY_STAY_PLAYING_WORD(63),

        VOCABULARY_STAY_REVIEW_WORD(64),

        STUDY_PLAN_WARMUP_WORD(70),

        STUDY_PLAN_NEW_WORD(71);

        /**
         * The enum adapter writes getValue as a varint when encoding. When decoding it throws
         * EnumConstantNotFoundException for numbers that match no constant, which
         * ProtoAdapter_Duration.decode catches.
         */
        public static final ProtoAdapter<Type> ADAPTER = ProtoAdapter.newEnumAdapter(Type.class);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * This switch must list every declared constant. Any other number, such as 15 or 72,
         * returns null, so adding a constant means adding both its declaration and a case here.
         */
        public static Type fromValue(int value) {
            switch (value) {
                case 0: return INVALID;
                case 1: return READING_STAY_ORIGINAL;
                case 2: return READING_STAY_EXPLANATION;
                case 3: return READING_EXERCISE;
                case 4: return READING_PLAY_ORIGINAL;
                case 5: return READING_PLAY_ORIGINAL_IN_BACKGROUND;
                case 6: return READING_PLAY_EXPLANATION;
                case 7: return READING_PLAY_EXPLANATION_IN_BACKGROUND;
                case 8: return READING_STAY_EXPLANATION_NEW_WORD;
                case 9: return READING_STAY_EXPLANATION_REVIEW_WORD;
                case 10: return READING_STAY_WORD_DETAIL;
                case 11: return READING_STAY_PLAYING_SENTENCE;
                case 12: return READING_STAY_PLAYING_WORD;
                case 13: return READING_STAY_ORIGINAL_IN_BACKGROUND;
                case 14: return READING_STAY_EXPLANATION_IN_BACKGROUND;
                case 20: return CHAPTER_STAY_INTRODUCTION;
                case 21: return CHAPTER_STAY_TEXT;
                case 22: return CHAPTER_STAY_PERUSE;
                case 23: return CHAPTER_STAY_ANALYSIS;
                case 24: return CHAPTER_STAY_PLAYING_WORD;
                case 25: return CHAPTER_STAY_PLAYING_SENTENCE;
                case 26: return CHAPTER_EXERCISE;
                case 27: return CHAPTER_PLAY_ANALYSIS;
                case 28: return CHAPTER_PLAY_ANALYSIS_IN_BACKGROUND;
                case 29: return CHAPTER_STAY_WORD_DETAIL;
                case 30: return CHAPTER_STAY_LISTENING_IN_BACKGROUND;
                case 31: return CHAPTER_PLAY_LISTENING;
                case 32: return CHAPTER_PLAY_LISTENING_IN_BACKGROUND;
                case 33: return CHAPTER_STAY_ANALYSIS_IN_BACKGROUND;
                case 34: return CHAPTER_STAY_INTRO_AND_TEXT;
                case 35: return CHAPTER_STAY_INTRO_AND_TEXT_IN_BACKGROUND;
                case 36: return CHAPTER_STAY_PERUSE_AND_ANALYSIS;
                case 37: return CHAPTER_STAY_PERUSE_AND_ANALYSIS_IN_BACKGROUND;
                case 40: return COLLECTION_STAY_COLLECTION_PAGE;
                case 41: return COLLECTION_STAY_PLAYING_WORD;
                case 42: return COLLECTION_STAY_PLAYING_SENTENCE;
                case 43: return COLLECTION_STAY_WORD_DETAIL;
                case 50: return REVIEW_MODULE_STAY_WORD;
                case 60: return VOCABULARY_STAY_VOCABULARY_PAGE;
                case 61: return VOCABULARY_STAY_WORD_DETAIL;
                case 62: return VOCABULARY_STAY_PLAYING_SENTENCE;
                case 63: return VOCABULARY_STAY_PLAYING_WORD;
                case 64: return VOCABULARY_STAY_REVIEW_WORD;
                case 70: return STUDY_PLAN_WARMUP_WORD;
                case 71: return STUDY_PLAN_NEW_WORD;
                default: return null;
            }
        }

        @Override
        public int getValue() {
            // This is the number put on the wire for the constant, for example 31 for
            // CHAPTER_PLAY_LISTENING.
            return value;
        }
    }

    public static final class Builder extends Message.Builder<Duration, Builder> {
        public Type type;

        public Integer sec;

        public Builder() {
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public Builder sec(Integer sec) {
            this.sec = sec;
            return this;
        }

        @Override
        public Duration build() {
            // No checks run, so sec may be null, negative or zero, and type may be null.
            return new Duration(type, sec, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_Duration extends ProtoAdapter<Duration> {
        ProtoAdapter_Duration() {
            super(FieldEncoding.LENGTH_DELIMITED, Duration.class);
        }

        @Override
        public int encodedSize(Duration value) {
            // Worked example: type READING_EXERCISE (3) costs a key byte and a one-byte varint, 2
            // in total. sec=90 costs 2 as well, giving 4. sec=300 needs a two-byte varint, so that
            // field costs 3 and the total is 5, plus any unknown bytes.
            return (value.type != null ? Type.ADAPTER.encodedSizeWithTag(1, value.type) : 0)
                    + (value.sec != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.sec) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Duration value) throws IOException {
            if (value.type != null) {
                Type.ADAPTER.encodeWithTag(writer, 1, value.type);
            }
            if (value.sec != null) {
                // sec is written as an unsigned varint, so values from 0 to 127 take a single byte
                // after the key.
                ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.sec);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Duration decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The loop ends when nextTag returns -1 at the end of this message's bytes, and the
            // token from beginMessage must then be passed to endMessage.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        // If the number has no constant, for example 15, the exception carries it
                        // and it is stored as an unknown varint under tag 1. builder.type keeps
                        // whatever it held before, null if tag 1 was not seen, and the number is
                        // written again from the unknown bytes on re-encode.
                        try {
                            builder.type(Type.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 2: {
                        // The value is read as an unsigned 32-bit varint into an Integer, and a
                        // repeated tag 2 overwrites the earlier value.
                        builder.sec(ProtoAdapter.UINT32.decode(reader));
                        break;
                    }
                    default: {
                        // Tags other than 1 and 2 are read with the raw adapter for their wire
                        // encoding and kept as unknown fields.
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
        public Duration redact(Duration value) {
            // No field is marked for redaction, so type and sec are kept. Clearing unknown fields
            // also drops any type number that matched no constant.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
