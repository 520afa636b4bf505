/*
 * Carries one study time record as an immutable protobuf message: app, user, device and version
 * strings, two durations, a platform kind, a fingerprint, a nested ActionTime, and a resource type
 * and id. Values are put together in the mutable Builder. ViraStudyTimeMetaAdapter writes each non
 * null field under its tag and reads bytes back by feeding each decoded tag to a Builder. Null
 * marks an absent field in encoding, equality, hashing and toString. Undeclared tags, and enum
 * numbers the enum adapters reject, are kept as unknown fields so that a decode then encode round
 * trip preserves them.
 */
package com.liulishuo.net.data_event.vira;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Instances are immutable. To change one, call newBuilder, set fields and build a new instance.
 */
public final class ViraStudyTimeMeta extends Message<ViraStudyTimeMeta, ViraStudyTimeMeta.Builder> {

    /**
     * A single adapter instance is handed to every instance through the superclass constructor.
     * Its tag numbers must match the WireField annotations below.
     */
    public static final ProtoAdapter<ViraStudyTimeMeta> ADAPTER = new ViraStudyTimeMetaAdapter();
    private static final long serialVersionUID = 0L;
    /**
     * The constructors and Builder store whatever they are given, so an unset field stays null
     * rather than taking these values.
     */
    public static final String DEFAULT_APP_ID = "";
    public static final Long DEFAULT_USER_ID = 0L;
    public static final String DEFAULT_DEVICE_ID = "";
    public static final String DEFAULT_OS_VERSION = "";
    public static final String DEFAULT_APP_VERSION = "";
    public static final Long DEFAULT_STAY_DURATION_SEC = 0L;
    public static final Long DEFAULT_PLAY_DURATION_SEC = 0L;
    public static final Platform.Kind DEFAULT_PLATFORM = Platform.Kind.INVALID;
    public static final Long DEFAULT_FINGERPRINT = 0L;
    public static final Resource.Type DEFAULT_RESOURCE_TYPE = Resource.Type.READING;
    public static final String DEFAULT_RESOURCE_ID = "";
    /**
     * The app id
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String app_id;
    /**
     * The user id
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long user_id;
    /**
     * The device id
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String device_id;
    /**
     * The OS version
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String os_version;
    /**
     * The app version
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String app_version;
    /**
     * Stored in a signed Long but written with the UINT64 adapter. A negative value is therefore
     * encoded as its unsigned 64 bit form and decodes back as the same negative Long.
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long stay_duration_sec;
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long play_duration_sec;
    /**
     * The platform type
     */
    @WireField(
            tag = 8,
            adapter = "com.liulishuo.net.data_event.vira.Platform$Kind#ADAPTER"
    )
    public final Platform.Kind platform;
    /**
     * Uses the same UINT64 encoding as the duration fields, with the same signed Long round trip.
     */
    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long fingerprint;
    /**
     * A nested message encoded as its own length delimited block. It is the only declared field
     * that redact rewrites.
     */
    @WireField(
            tag = 10,
            adapter = "com.liulishuo.net.data_event.vira.ActionTime#ADAPTER"
    )
    public final ActionTime action_time;
    /**
     * On decode, an enum number the Resource.Type adapter cannot map is not stored here. It is
     * kept instead as an unknown varint field under tag 11, so that entry leaves this field unset.
     */
    @WireField(
            tag = 11,
            adapter = "com.liulishuo.net.data_event.vira.Resource$Type#ADAPTER"
    )
    public final Resource.Type resource_type;
    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String resource_id;

    /**
     * Convenience form for values built in code, with no unknown fields.
     */
    public ViraStudyTimeMeta(String app_id, Long user_id, String device_id, String os_version, String app_version, Long stay_duration_sec, Long play_duration_sec, Platform.Kind platform, Long fingerprint, ActionTime action_time, Resource.Type resource_type, String resource_id) {
        this(app_id, user_id, device_id, os_version, app_version, stay_duration_sec, play_duration_sec, platform, fingerprint, action_time, resource_type, resource_id, ByteString.EMPTY);
    }

    /**
     * Assigns each argument as is, with no null checks or defaults. unknownFields holds the raw
     * bytes of fields that decode did not recognise and is passed to Message.
     */
    public ViraStudyTimeMeta(String app_id, Long user_id, String device_id, String os_version, String app_version, Long stay_duration_sec, Long play_duration_sec, Platform.Kind platform, Long fingerprint, ActionTime action_time, Resource.Type resource_type, String resource_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app_id = app_id;
        this.user_id = user_id;
        this.device_id = device_id;
        this.os_version = os_version;
        this.app_version = app_version;
        this.stay_duration_sec = stay_duration_sec;
        this.play_duration_sec = play_duration_sec;
        this.platform = platform;
        this.fingerprint = fingerprint;
        this.action_time = action_time;
        this.resource_type = resource_type;
        this.resource_id = resource_id;
    }

    /**
     * Copies every field reference and the unknown fields, so building from an unchanged copy
     * yields an instance equal to this one.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.app_id = this.app_id;
        builder.user_id = this.user_id;
        builder.device_id = this.device_id;
        builder.os_version = this.os_version;
        builder.app_version = this.app_version;
        builder.stay_duration_sec = this.stay_duration_sec;
        builder.play_duration_sec = this.play_duration_sec;
        builder.platform = this.platform;
        builder.fingerprint = this.fingerprint;
        builder.action_time = this.action_time;
        builder.resource_type = this.resource_type;
        builder.resource_id = this.resource_id;
        // Unknown fields are carried over so that a rebuilt copy still re-encodes them.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ViraStudyTimeMeta)) {
            return false;
        } else {
            ViraStudyTimeMeta o = (ViraStudyTimeMeta) other;
            // Unknown fields are compared first, so two instances with equal declared fields still
            // differ if one kept extra unrecognised tags. Internal.equals treats two nulls as
            // equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.app_id, o.app_id) && Internal.equals(this.user_id, o.user_id) && Internal.equals(this.device_id, o.device_id) && Internal.equals(this.os_version, o.os_version) && Internal.equals(this.app_version, o.app_version) && Internal.equals(this.stay_duration_sec, o.stay_duration_sec) && Internal.equals(this.play_duration_sec, o.play_duration_sec) && Internal.equals(this.platform, o.platform) && Internal.equals(this.fingerprint, o.fingerprint) && Internal.equals(this.action_time, o.action_time) && Internal.equals(this.resource_type, o.resource_type) && Internal.equals(this.resource_id, o.resource_id);
        }
    }

    public int hashCode() {
        // Caches the hash in the superclass hashCode field, where 0 means not yet computed. A
        // result that is itself 0 is recomputed on the next call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each step folds in one field as result * 37 plus its hash, with 0 for null. For
            // example, a result of 1 followed by an app_id hashing to 5 gives 42.
            result = result * 37 + (this.app_id != null ? this.app_id.hashCode() : 0);
            result = result * 37 + (this.user_id != null ? this.user_id.hashCode() : 0);
            result = result * 37 + (this.device_id != null ? this.device_id.hashCode() : 0);
            result = result * 37 + (this.os_version != null ? this.os_version.hashCode() : 0);
            result = result * 37 + (this.app_version != null ? this.app_version.hashCode() : 0);
            result = result * 37 + (this.stay_duration_sec != null ? this.stay_duration_sec.hashCode() : 0);
            result = result * 37 + (this.play_duration_sec != null ? this.play_duration_sec.hashCode() : 0);
            result = result * 37 + (this.platform != null ? this.platform.hashCode() : 0);
            result = result * 37 + (this.fingerprint != null ? this.fingerprint.hashCode() : 0);
            result = result * 37 + (this.action_time != null ? this.action_time.hashCode() : 0);
            result = result * 37 + (this.resource_type != null ? this.resource_type.hashCode() : 0);
            result = result * 37 + (this.resource_id != null ? this.resource_id.hashCode() : 0);
            this.hashCode = result;
        }

        // Returns the cached or freshly computed value. The fields are final, so the cached value
        // never goes stale.
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Every present field is appended with a leading comma and space, and null fields are left
        // out.
        if (this.app_id != null) {
            builder.append(", app_id=").append(this.app_id);
        }

        if (this.user_id != null) {
            builder.append(", user_id=").append(this.user_id);
        }

        if (this.device_id != null) {
            builder.append(", device_id=").append(this.device_id);
        }

        if (this.os_version != null) {
            builder.append(", os_version=").append(this.os_version);
        }

        if (this.app_version != null) {
            builder.append(", app_version=").append(this.app_version);
        }

        if (this.stay_duration_sec != null) {
            builder.append(", stay_duration_sec=").append(this.stay_duration_sec);
        }

        if (this.play_duration_sec != null) {
            builder.append(", play_duration_sec=").append(this.play_duration_sec);
        }

        if (this.platform != null) {
            builder.append(", platform=").append(this.platform);
        }

        if (this.fingerprint != null) {
            builder.append(", fingerprint=").append(this.fingerprint);
        }

        if (this.action_time != null) {
            builder.append(", action_time=").append(this.action_time);
        }

        if (this.resource_type != null) {
            builder.append(", resource_type=").append(this.resource_type);
        }

        if (this.resource_id != null) {
            builder.append(", resource_id=").append(this.resource_id);
        }

        // Replaces the first two characters, the leading comma and space, with the class prefix.
        // With app_id a and user_id 5 this gives ViraStudyTimeMeta{app_id=a, user_id=5}, and with
        // no fields set the empty builder yields ViraStudyTimeMeta{}.
        return builder.replace(0, 2, "ViraStudyTimeMeta{").append('}').toString();
    }

    /**
     * A mutable holder whose public fields can be set directly or through the chaining setters.
     * Nothing is validated before build.
     */
    public static final class Builder extends Message.Builder<ViraStudyTimeMeta, Builder> {

        public String app_id;
        public Long user_id;
        public String device_id;
        public String os_version;
        public String app_version;
        public Long stay_duration_sec;
        public Long play_duration_sec;
        public Platform.Kind platform;
        public Long fingerprint;
        public ActionTime action_time;
        public Resource.Type resource_type;
        public String resource_id;

        public Builder() {
        }

        /**
         * Each setter assigns and returns this so that calls can be chained. Passing null clears
         * the field.
         */
        public Builder app_id(String app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder user_id(Long user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder device_id(String device_id) {
            this.device_id = device_id;
            return this;
        }

        public Builder os_version(String os_version) {
            this.os_version = os_version;
            return this;
        }

        public Builder app_version(String app_version) {
            this.app_version = app_version;
            return this;
        }

        public Builder stay_duration_sec(Long stay_duration_sec) {
            this.stay_duration_sec = stay_duration_sec;
            return this;
        }

        public Builder play_duration_sec(Long play_duration_sec) {
            this.play_duration_sec = play_duration_sec;
            return this;
        }

        public Builder platform(Platform.Kind platform) {
            this.platform = platform;
            return this;
        }

        public Builder fingerprint(Long fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        public Builder action_time(ActionTime action_time) {
            this.action_time = action_time;
            return this;
        }

        public Builder resource_type(Resource.Type resource_type) {
            this.resource_type = resource_type;
            return this;
        }

        public Builder resource_id(String resource_id) {
            this.resource_id = resource_id;
            return this;
        }

        /**
         * Passes the current field values and the accumulated unknown fields to the full
         * constructor.
         */
        public ViraStudyTimeMeta build() {
            return new ViraStudyTimeMeta(this.app_id, this.user_id, this.device_id, this.os_version, this.app_version, this.stay_duration_sec, this.play_duration_sec, this.platform, this.fingerprint, this.action_time, this.resource_type, this.resource_id, super.buildUnknownFields());
        }
    }

    /**
     * LENGTH_DELIMITED means that when this message is embedded as a field it is written as a
     * length prefixed block.
     */
    private static final class ViraStudyTimeMetaAdapter extends ProtoAdapter<ViraStudyTimeMeta> {

        ViraStudyTimeMetaAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ViraStudyTimeMeta.class);
        }

        public int encodedSize(ViraStudyTimeMeta value) {
            // Must mirror encode exactly: each non null field adds its tag, length and value size,
            // each null field adds 0, and the unknown field bytes are added last. A field added to
            // one method but not the other would make the length prefix wrong when this message is
            // nested.
            return (value.app_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_id) : 0) + (value.user_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.user_id) : 0) + (value.device_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.device_id) : 0) + (value.os_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.os_version) : 0) + (value.app_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.app_version) : 0) + (value.stay_duration_sec != null ? ProtoAdapter.UINT64.encodedSizeWithTag(6, value.stay_duration_sec) : 0) + (value.play_duration_sec != null ? ProtoAdapter.UINT64.encodedSizeWithTag(7, value.play_duration_sec) : 0) + (value.platform != null ? Platform.Kind.ADAPTER.encodedSizeWithTag(8, value.platform) : 0) + (value.fingerprint != null ? ProtoAdapter.UINT64.encodedSizeWithTag(9, value.fingerprint) : 0) + (value.action_time != null ? ActionTime.ADAPTER.encodedSizeWithTag(10, value.action_time) : 0) + (value.resource_type != null ? Resource.Type.ADAPTER.encodedSizeWithTag(11, value.resource_type) : 0) + (value.resource_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.resource_id) : 0) + value.unknownFields().size();
        }

        /**
         * Writes the declared fields in ascending tag order and skips nulls, so an all null
         * instance with no unknown fields encodes to zero bytes.
         */
        public void encode(ProtoWriter writer, ViraStudyTimeMeta value) throws IOException {
            if (value.app_id != null) {
                // encodeWithTag writes the field key, made of the tag and wire type, followed by
                // the value.
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_id);
            }

            if (value.user_id != null) {
                ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.user_id);
            }

            if (value.device_id != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.device_id);
            }

            if (value.os_version != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.os_version);
            }

            if (value.app_version != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.app_version);
            }

            if (value.stay_duration_sec != null) {
                ProtoAdapter.UINT64.encodeWithTag(writer, 6, value.stay_duration_sec);
            }

            if (value.play_duration_sec != null) {
                ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.play_duration_sec);
            }

            if (value.platform != null) {
                Platform.Kind.ADAPTER.encodeWithTag(writer, 8, value.platform);
            }

            if (value.fingerprint != null) {
                ProtoAdapter.UINT64.encodeWithTag(writer, 9, value.fingerprint);
            }

            if (value.action_time != null) {
                ActionTime.ADAPTER.encodeWithTag(writer, 10, value.action_time);
            }

            if (value.resource_type != null) {
                Resource.Type.ADAPTER.encodeWithTag(writer, 11, value.resource_type);
            }

            if (value.resource_id != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 12, value.resource_id);
            }

            // Unknown fields are written back as raw bytes after the declared ones, so tags
            // decoded into them reappear when the message is re-encoded.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads tags until the reader reports the end of this message, routing each one to the
         * matching builder setter.
         */
        public ViraStudyTimeMeta decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();

            while (true) {
                int tag;
                // nextTag returns -1 at the end of the current message. At that point endMessage
                // must be called with the token from beginMessage before building.
                if ((tag = reader.nextTag()) == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                // A tag seen twice overwrites the earlier value, because each setter replaces
                // rather than merges, even for the nested action_time. For example, two tag 1
                // entries a then b leave app_id as b.
                switch (tag) {
                    case 1:
                        builder.app_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.user_id(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 3:
                        builder.device_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.os_version(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.app_version(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.stay_duration_sec(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 7:
                        builder.play_duration_sec(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 8:
                        // The break inside try leaves the switch on success. If the enum number
                        // cannot be mapped, it is stored as an unknown varint under tag 8 so it is
                        // not lost.
                        try {
                            builder.platform(Platform.Kind.ADAPTER.decode(reader));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // e.value is the int that failed to map, widened to long as the VARINT
                            // encoding expects.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 9:
                        builder.fingerprint(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 10:
                        builder.action_time(ActionTime.ADAPTER.decode(reader));
                        break;
                    case 11:
                        // Same handling as tag 8: a resource type number that cannot be mapped is
                        // kept as an unknown varint under tag 11.
                        try {
                            builder.resource_type(Resource.Type.ADAPTER.decode(reader));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 12:
                        builder.resource_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    // Any undeclared tag is read with the raw adapter for its peeked encoding and
                    // kept as an unknown field, so its bytes survive a re-encode.
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                        break;
                }
            }
        }

        /**
         * Keeps all scalar and enum fields as they are, redacts the nested action_time through its
         * own adapter, and drops every unknown field.
         */
        public ViraStudyTimeMeta redact(ViraStudyTimeMeta value) {
            Builder builder = value.newBuilder();
            if (builder.action_time != null) {
                builder.action_time = ActionTime.ADAPTER.redact(builder.action_time);
            }

            // Without this step, unrecognised tags, including enum numbers moved there during
            // decode, would pass through redaction unchanged.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
