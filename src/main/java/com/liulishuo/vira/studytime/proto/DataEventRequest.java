/*
 * Wraps one DataEvent in an immutable protobuf message and converts it to and from wire bytes with
 * the Wire runtime. Changes go through newBuilder, which copies the event and any preserved
 * unknown fields, then build. The nested adapter encodes field 1 and then the unknown bytes. It
 * decodes by looping over tags until the message ends, and redacts by redacting the nested event
 * and dropping unknown fields.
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

public final class DataEventRequest extends Message<DataEventRequest, DataEventRequest.Builder> {
    /**
     * Handed to the superclass constructor, so the encode and decode methods each instance
     * inherits run through this adapter.
     */
    public static final ProtoAdapter<DataEventRequest> ADAPTER = new ProtoAdapter_DataEventRequest();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.liulishuo.vira.studytime.proto.DataEvent#ADAPTER"
    )
    public final DataEvent data_event;

    public DataEventRequest(DataEvent data_event) {
        this(data_event, ByteString.EMPTY);
    }

    public DataEventRequest(DataEvent data_event, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.data_event = data_event;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.data_event = data_event;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DataEventRequest)) return false;
        DataEventRequest o = (DataEventRequest) other;
        // Unknown fields take part in equality, so two requests with equal events but different
        // preserved unknown bytes are not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(data_event, o.data_event);
    }

    @Override
    public int hashCode() {
        // hashCode is the cache field inherited from Message, and zero means not yet computed. A
        // hash that really comes out as 0 is therefore recomputed on every call; caching is sound
        // only because the fields are final.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (data_event != null ? data_event.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (data_event != null) builder.append(", data_event=").append(data_event);
        // Each present field is appended with a leading ", ", and replace(0, 2, ...) swaps the
        // first separator for the class name. With a null event the empty builder simply becomes
        // "DataEventRequest{}".
        return builder.replace(0, 2, "DataEventRequest{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DataEventRequest, Builder> {
        public DataEvent data_event;

        public Builder() {
        }

        public Builder data_event(DataEvent data_event) {
            this.data_event = data_event;
            return this;
        }

        @Override
        public DataEventRequest build() {
            // No field is checked here, so a request built without setting data_event holds null
            // and encodes to just its unknown bytes.
            return new DataEventRequest(data_event, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DataEventRequest extends ProtoAdapter<DataEventRequest> {
        ProtoAdapter_DataEventRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, DataEventRequest.class);
        }

        @Override
        public int encodedSize(DataEventRequest value) {
            // The size counts exactly what encode writes: the tagged event when present plus the
            // raw unknown bytes. A null event with no unknown fields gives 0.
            return (value.data_event != null ? DataEvent.ADAPTER.encodedSizeWithTag(1, value.data_event) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DataEventRequest value) throws IOException {
            if (value.data_event != null) {
                DataEvent.ADAPTER.encodeWithTag(writer, 1, value.data_event);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DataEventRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must go back to endMessage once nextTag returns -1,
            // which marks the end of this message's bytes.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        // If tag 1 appears more than once, the later event replaces the earlier
                        // one in the builder.
                        builder.data_event(DataEvent.ADAPTER.decode(reader));
                        break;
                    }
                    default: {
                        // Tags this type does not know are read with the raw adapter for their
                        // wire encoding and stored as unknown fields rather than dropped, so a
                        // decode and re-encode keeps them.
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
        public DataEventRequest redact(DataEventRequest value) {
            Builder builder = value.newBuilder();
            // Redaction recurses into the nested event before unknown fields are cleared.
            if (builder.data_event != null) builder.data_event = DataEvent.ADAPTER.redact(builder.data_event);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
