/*
 * Holds three optional scalar fields, a boolean, a 32-bit integer code and a string, as an
 * immutable protobuf message that Wire converts to and from bytes. Values enter through the
 * constructors or the Builder; newBuilder copies every field plus unknown fields so a modified
 * copy can be built. The nested adapter writes each non-null field with its tag and then the
 * unknown bytes. It reads tags until the message ends and dispatches on tags 1 to 3.
 */
package com.liulishuo.vira.studytime.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class DataEventResponse extends Message<DataEventResponse, DataEventResponse.Builder> {
    public static final ProtoAdapter<DataEventResponse> ADAPTER = new ProtoAdapter_DataEventResponse();

    /**
     * The DEFAULT_ constants are never applied by the constructors or the builder. An unset field
     * stays null and is left out when encoding, so code that wants the protobuf default must fall
     * back to these constants itself.
     */
    public static final Boolean DEFAULT_SUCCESS = false;

    public static final String DEFAULT_ERROR = "";

    public static final Integer DEFAULT_ERROR_CODE = 0;

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean success;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer error_code;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String error;

    public DataEventResponse(Boolean success, Integer error_code, String error) {
        this(success, error_code, error, ByteString.EMPTY);
    }

    public DataEventResponse(Boolean success, Integer error_code, String error, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.success = success;
        this.error_code = error_code;
        this.error = error;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.success = success;
        builder.error_code = error_code;
        builder.error = error;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DataEventResponse)) return false;
        DataEventResponse o = (DataEventResponse) other;
        // Internal.equals compares possibly-null values, so a null field matches only another
        // null. Differing unknown bytes alone make two responses unequal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(success, o.success)
                && Internal.equals(error_code, o.error_code)
                && Internal.equals(error, o.error);
    }

    @Override
    public int hashCode() {
        // The hash is computed once and stored in the inherited field; a computed value of 0 is
        // indistinguishable from "not yet computed" and is recomputed each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Fields are folded in tag order with multiplier 37, and a null field contributes 0.
            result = result * 37 + (success != null ? success.hashCode() : 0);
            result = result * 37 + (error_code != null ? error_code.hashCode() : 0);
            result = result * 37 + (error != null ? error.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (success != null) builder.append(", success=").append(success);
        if (error_code != null) builder.append(", error_code=").append(error_code);
        if (error != null) builder.append(", error=").append(error);
        // For example, success=true with the other two fields null gives
        // "DataEventResponse{success=true}". All three null gives "DataEventResponse{}".
        return builder.replace(0, 2, "DataEventResponse{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DataEventResponse, Builder> {
        public Boolean success;

        public Integer error_code;

        public String error;

        public Builder() {
        }

        public Builder success(Boolean success) {
            this.success = success;
            return this;
        }

        public Builder error_code(Integer error_code) {
            this.error_code = error_code;
            return this;
        }

        public Builder error(String error) {
            this.error = error;
            return this;
        }

        @Override
        public DataEventResponse build() {
            // build performs no validation; any mix of null fields is allowed.
            return new DataEventResponse(success, error_code, error, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DataEventResponse extends ProtoAdapter<DataEventResponse> {
        ProtoAdapter_DataEventResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, DataEventResponse.class);
        }

        @Override
        public int encodedSize(DataEventResponse value) {
            // Worked example: success=true costs a key byte plus a value byte, 2 in total.
            // error_code=5 also costs 2. error="abc" costs a key byte, a length byte and 3 content
            // bytes, 5 in total, so the sum is 9 plus unknown bytes. A negative error_code is
            // written as a 10-byte varint, costing 11 with its key.
            return (value.success != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, value.success) : 0)
                    + (value.error_code != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.error_code) : 0)
                    + (value.error != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.error) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DataEventResponse value) throws IOException {
            // Presence, not value, decides what is written: success=false still costs two bytes,
            // while null writes nothing.
            if (value.success != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success);
            }
            if (value.error_code != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.error_code);
            }
            if (value.error != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.error);
            }
            // Unknown bytes follow the known fields, so fields from a newer schema survive a
            // decode and re-encode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DataEventResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the loop; nextTag returns -1 only when this
            // message's bytes are used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        // A repeated tag overwrites the value read earlier, so the last occurrence
                        // wins.
                        builder.success(ProtoAdapter.BOOL.decode(reader));
                        break;
                    }
                    case 2: {
                        builder.error_code(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    case 3: {
                        builder.error(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    // Any tag other than 1 to 3 is read with the raw adapter for its wire encoding
                    // and kept as an unknown field.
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
        public DataEventResponse redact(DataEventResponse value) {
            // No field is marked for redaction, so redact keeps all three values and only clears
            // unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
