/*
 * Defines a Wire protobuf message for one study-time record: optional meta, resource type, numeric
 * and string resource ids, and a fingerprint. It also holds at most one of six detail messages:
 * reading, chapter, collection, review, vocabulary or study plan. Two places enforce that limit.
 * The constructor rejects more than one non-null detail. Each Builder detail setter nulls the
 * other five. Decode feeds each field through those setters, so when several detail tags arrive,
 * the last one read wins. Encode writes fields in tag order 1 to 11 and then the preserved unknown
 * bytes. Redaction keeps the scalar fields and redacts the nested messages.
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

public final class StudyDuration extends Message<StudyDuration, StudyDuration.Builder> {
  /**
   * Proto default values for the scalar fields. The constructor, decode and encode never
   * substitute them, so a field that is absent stays null on the message.
   */
  public static final String DEFAULT_RESOURCE_NEO_ID = "";

  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<StudyDuration> ADAPTER = new ProtoAdapter_StudyDuration();

  public static final Resource.Type DEFAULT_RESOURCE_TYPE = Resource.Type.INVALID;

  public static final Long DEFAULT_RESOURCE_ID = 0L;

  public static final Long DEFAULT_FINGERPRINT = 0L;

  /**
   * basic meta info
   */
  @WireField(
      tag = 1,
      adapter = "com.liulishuo.vira.studytime.proto.StudyDurationMeta#ADAPTER"
  )
  public final StudyDurationMeta meta;

  @WireField(
      tag = 2,
      adapter = "com.liulishuo.vira.studytime.proto.Resource$Type#ADAPTER"
  )
  public final Resource.Type resource_type;

  /**
   * Unsigned 64-bit on the wire but held in a signed Long, so values of 2^63 or more read as
   * negative numbers here. The same applies to fingerprint.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long resource_id;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String resource_neo_id;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long fingerprint;

  @WireField(
      tag = 6,
      adapter = "com.liulishuo.vira.studytime.proto.ReadingDuration#ADAPTER"
  )
  public final ReadingDuration reading;

  @WireField(
      tag = 7,
      adapter = "com.liulishuo.vira.studytime.proto.ChapterDuration#ADAPTER"
  )
  public final ChapterDuration chapter;

  @WireField(
      tag = 8,
      adapter = "com.liulishuo.vira.studytime.proto.CollectionDuration#ADAPTER"
  )
  public final CollectionDuration collection;

  @WireField(
      tag = 9,
      adapter = "com.liulishuo.vira.studytime.proto.ReviewDuration#ADAPTER"
  )
  public final ReviewDuration review;

  @WireField(
      tag = 10,
      adapter = "com.liulishuo.vira.studytime.proto.VocabularyDuration#ADAPTER"
  )
  public final VocabularyDuration vocabulary;

  @WireField(
      tag = 11,
      adapter = "com.liulishuo.vira.studytime.proto.StudyPlanDuration#ADAPTER"
  )
  public final StudyPlanDuration study_plan;

  public StudyDuration(StudyDurationMeta meta, Resource.Type resource_type, Long resource_id,
      String resource_neo_id, Long fingerprint, ReadingDuration reading, ChapterDuration chapter,
      CollectionDuration collection, ReviewDuration review, VocabularyDuration vocabulary,
      StudyPlanDuration study_plan) {
    this(meta, resource_type, resource_id, resource_neo_id, fingerprint, reading, chapter,
        collection, review, vocabulary, study_plan, ByteString.EMPTY);
  }

  public StudyDuration(StudyDurationMeta meta, Resource.Type resource_type, Long resource_id,
      String resource_neo_id, Long fingerprint, ReadingDuration reading, ChapterDuration chapter,
      CollectionDuration collection, ReviewDuration review, VocabularyDuration vocabulary,
      StudyPlanDuration study_plan, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Guards the one-of rule for direct construction and for build(). Builder fields are public,
    // so assigning two detail fields without the setters makes build() throw this exception.
    if (Internal.countNonNull(reading, chapter, collection, review, vocabulary, study_plan) > 1) {
      throw new IllegalArgumentException("at most one of reading, chapter, collection, review, vocabulary, study_plan may be non-null");
    }
    this.meta = meta;
    this.resource_type = resource_type;
    this.resource_id = resource_id;
    this.resource_neo_id = resource_neo_id;
    this.fingerprint = fingerprint;
    this.reading = reading;
    this.chapter = chapter;
    this.collection = collection;
    this.review = review;
    this.vocabulary = vocabulary;
    this.study_plan = study_plan;
  }

  /**
   * Copies every field reference and the unknown bytes, so build() on an unchanged builder gives
   * an equal message. Calling a detail setter on it switches the record to that detail and drops
   * the previous one.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.meta = meta;
    builder.resource_type = resource_type;
    builder.resource_id = resource_id;
    builder.resource_neo_id = resource_neo_id;
    builder.fingerprint = fingerprint;
    builder.reading = reading;
    builder.chapter = chapter;
    builder.collection = collection;
    builder.review = review;
    builder.vocabulary = vocabulary;
    builder.study_plan = study_plan;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StudyDuration)) return false;
    StudyDuration o = (StudyDuration) other;
    // Null-safe field-by-field comparison that includes unknown fields, so records carrying
    // different unrecognised tags compare unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(meta, o.meta)
        && Internal.equals(resource_type, o.resource_type)
        && Internal.equals(resource_id, o.resource_id)
        && Internal.equals(resource_neo_id, o.resource_neo_id)
        && Internal.equals(fingerprint, o.fingerprint)
        && Internal.equals(reading, o.reading)
        && Internal.equals(chapter, o.chapter)
        && Internal.equals(collection, o.collection)
        && Internal.equals(review, o.review)
        && Internal.equals(vocabulary, o.vocabulary)
        && Internal.equals(study_plan, o.study_plan);
  }

  @Override
  public int hashCode() {
    // Computed once and stored in the inherited cache field, with 0 meaning not yet computed. Each
    // step multiplies by 37 and adds the field's hash, or 0 for null, in declaration order.
    // Changing the field order therefore changes the hash value, but not equality.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (meta != null ? meta.hashCode() : 0);
      result = result * 37 + (resource_type != null ? resource_type.hashCode() : 0);
      result = result * 37 + (resource_id != null ? resource_id.hashCode() : 0);
      result = result * 37 + (resource_neo_id != null ? resource_neo_id.hashCode() : 0);
      result = result * 37 + (fingerprint != null ? fingerprint.hashCode() : 0);
      result = result * 37 + (reading != null ? reading.hashCode() : 0);
      result = result * 37 + (chapter != null ? chapter.hashCode() : 0);
      result = result * 37 + (collection != null ? collection.hashCode() : 0);
      result = result * 37 + (review != null ? review.hashCode() : 0);
      result = result * 37 + (vocabulary != null ? vocabulary.hashCode() : 0);
      result = result * 37 + (study_plan != null ? study_plan.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (meta != null) builder.append(", meta=").append(meta);
    if (resource_type != null) builder.append(", resource_type=").append(resource_type);
    if (resource_id != null) builder.append(", resource_id=").append(resource_id);
    if (resource_neo_id != null) builder.append(", resource_neo_id=").append(resource_neo_id);
    if (fingerprint != null) builder.append(", fingerprint=").append(fingerprint);
    if (reading != null) builder.append(", reading=").append(reading);
    if (chapter != null) builder.append(", chapter=").append(chapter);
    if (collection != null) builder.append(", collection=").append(collection);
    if (review != null) builder.append(", review=").append(review);
    if (vocabulary != null) builder.append(", vocabulary=").append(vocabulary);
    if (study_plan != null) builder.append(", study_plan=").append(study_plan);
    // Only non-null fields appear. Cutting the first two characters removes the leading ", ", and
    // an empty record prints "StudyDuration{}".
    return builder.replace(0, 2, "StudyDuration{").append('}').toString();
  }

  /**
   * Mutable staging area for one record. Scalar setters only assign, while each detail setter also
   * clears the other five details to keep the one-of rule.
   */
  public static final class Builder extends Message.Builder<StudyDuration, Builder> {
    public StudyDurationMeta meta;

    public Resource.Type resource_type;

    public Long resource_id;

    public String resource_neo_id;

    public Long fingerprint;

    public ReadingDuration reading;

    public ChapterDuration chapter;

    public CollectionDuration collection;

    public ReviewDuration review;

    public VocabularyDuration vocabulary;

    public StudyPlanDuration study_plan;

    public Builder() {
    }

    public Builder meta(StudyDurationMeta meta) {
      this.meta = meta;
      return this;
    }

    public Builder resource_type(Resource.Type resource_type) {
      this.resource_type = resource_type;
      return this;
    }

    public Builder resource_id(Long resource_id) {
      this.resource_id = resource_id;
      return this;
    }

    public Builder resource_neo_id(String resource_neo_id) {
      this.resource_neo_id = resource_neo_id;
      return this;
    }

    public Builder fingerprint(Long fingerprint) {
      this.fingerprint = fingerprint;
      return this;
    }

    /**
     * Passing null here clears all six detail fields, not only reading; the other five detail
     * setters behave the same way.
     */
    public Builder reading(ReadingDuration reading) {
      this.reading = reading;
      this.chapter = null;
      this.collection = null;
      this.review = null;
      this.vocabulary = null;
      this.study_plan = null;
      return this;
    }

    public Builder chapter(ChapterDuration chapter) {
      this.chapter = chapter;
      this.reading = null;
      this.collection = null;
      this.review = null;
      this.vocabulary = null;
      this.study_plan = null;
      return this;
    }

    public Builder collection(CollectionDuration collection) {
      this.collection = collection;
      this.reading = null;
      this.chapter = null;
      this.review = null;
      this.vocabulary = null;
      this.study_plan = null;
      return this;
    }

    public Builder review(ReviewDuration review) {
      this.review = review;
      this.reading = null;
      this.chapter = null;
      this.collection = null;
      this.vocabulary = null;
      this.study_plan = null;
      return this;
    }

    public Builder vocabulary(VocabularyDuration vocabulary) {
      this.vocabulary = vocabulary;
      this.reading = null;
      this.chapter = null;
      this.collection = null;
      this.review = null;
      this.study_plan = null;
      return this;
    }

    public Builder study_plan(StudyPlanDuration study_plan) {
      this.study_plan = study_plan;
      this.reading = null;
      this.chapter = null;
      this.collection = null;
      this.review = null;
      this.vocabulary = null;
      return this;
    }

    @Override
    public StudyDuration build() {
      // Validation happens in the constructor, so build() throws IllegalArgumentException if more
      // than one detail field was assigned directly.
      return new StudyDuration(meta, resource_type, resource_id, resource_neo_id, fingerprint, reading, chapter, collection, review, vocabulary, study_plan, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_StudyDuration extends ProtoAdapter<StudyDuration> {
    public ProtoAdapter_StudyDuration() {
      super(FieldEncoding.LENGTH_DELIMITED, StudyDuration.class);
    }

    @Override
    public int encodedSize(StudyDuration value) {
      // Total bytes that encode will emit. Each present field counts its tag, any length prefix
      // and its payload, plus the raw unknown bytes, so this sum must cover exactly the fields
      // encode writes.
      return (value.meta != null ? StudyDurationMeta.ADAPTER.encodedSizeWithTag(1, value.meta) : 0)
          + (value.resource_type != null ? Resource.Type.ADAPTER.encodedSizeWithTag(2, value.resource_type) : 0)
          + (value.resource_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.resource_id) : 0)
          + (value.resource_neo_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.resource_neo_id) : 0)
          + (value.fingerprint != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.fingerprint) : 0)
          + (value.reading != null ? ReadingDuration.ADAPTER.encodedSizeWithTag(6, value.reading) : 0)
          + (value.chapter != null ? ChapterDuration.ADAPTER.encodedSizeWithTag(7, value.chapter) : 0)
          + (value.collection != null ? CollectionDuration.ADAPTER.encodedSizeWithTag(8, value.collection) : 0)
          + (value.review != null ? ReviewDuration.ADAPTER.encodedSizeWithTag(9, value.review) : 0)
          + (value.vocabulary != null ? VocabularyDuration.ADAPTER.encodedSizeWithTag(10, value.vocabulary) : 0)
          + (value.study_plan != null ? StudyPlanDuration.ADAPTER.encodedSizeWithTag(11, value.study_plan) : 0)
          + value.unknownFields().size();
    }

    /**
     * Null fields are skipped entirely, so an absent value and a default value differ on the wire.
     * Unknown bytes go last, after all known tags.
     */
    @Override
    public void encode(ProtoWriter writer, StudyDuration value) throws IOException {
      if (value.meta != null) StudyDurationMeta.ADAPTER.encodeWithTag(writer, 1, value.meta);
      if (value.resource_type != null) Resource.Type.ADAPTER.encodeWithTag(writer, 2, value.resource_type);
      if (value.resource_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.resource_id);
      if (value.resource_neo_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.resource_neo_id);
      if (value.fingerprint != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.fingerprint);
      if (value.reading != null) ReadingDuration.ADAPTER.encodeWithTag(writer, 6, value.reading);
      if (value.chapter != null) ChapterDuration.ADAPTER.encodeWithTag(writer, 7, value.chapter);
      if (value.collection != null) CollectionDuration.ADAPTER.encodeWithTag(writer, 8, value.collection);
      if (value.review != null) ReviewDuration.ADAPTER.encodeWithTag(writer, 9, value.review);
      if (value.vocabulary != null) VocabularyDuration.ADAPTER.encodeWithTag(writer, 10, value.vocabulary);
      if (value.study_plan != null) StudyPlanDuration.ADAPTER.encodeWithTag(writer, 11, value.study_plan);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StudyDuration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Loops until nextTag reports the end of this message's bounds. Tags may arrive in any
      // order, and a repeated scalar tag overwrites the earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.meta(StudyDurationMeta.ADAPTER.decode(reader)); break;
          // A numeric value with no matching Resource.Type constant is not dropped. It is stored
          // as an unknown varint under tag 2, so re-encoding writes the same number back.
          // resource_type keeps any earlier value, or null.
          case 2: {
            try {
              builder.resource_type(Resource.Type.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 3: builder.resource_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.resource_neo_id(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.fingerprint(ProtoAdapter.UINT64.decode(reader)); break;
          // The detail cases go through the clearing setters. For example, a stream holding tag 6
          // and then tag 9 yields only review, with reading null, instead of failing the one-of
          // check in build().
          case 6: builder.reading(ReadingDuration.ADAPTER.decode(reader)); break;
          case 7: builder.chapter(ChapterDuration.ADAPTER.decode(reader)); break;
          case 8: builder.collection(CollectionDuration.ADAPTER.decode(reader)); break;
          case 9: builder.review(ReviewDuration.ADAPTER.decode(reader)); break;
          case 10: builder.vocabulary(VocabularyDuration.ADAPTER.decode(reader)); break;
          case 11: builder.study_plan(StudyPlanDuration.ADAPTER.decode(reader)); break;
          // Tags outside 1 to 11 are decoded with the raw adapter for their wire type and kept as
          // unknown fields, to be re-emitted by encode.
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

    /**
     * Redacts meta and the detail messages. resource_type, resource_id, resource_neo_id and
     * fingerprint are copied unchanged, and unknown fields are removed. Because the builder's
     * one-of state is copied as is, build() still sees at most one detail.
     */
    @Override
    public StudyDuration redact(StudyDuration value) {
      Builder builder = value.newBuilder();
      if (builder.meta != null) builder.meta = StudyDurationMeta.ADAPTER.redact(builder.meta);
      if (builder.reading != null) builder.reading = ReadingDuration.ADAPTER.redact(builder.reading);
      if (builder.chapter != null) builder.chapter = ChapterDuration.ADAPTER.redact(builder.chapter);
      if (builder.collection != null) builder.collection = CollectionDuration.ADAPTER.redact(builder.collection);
      if (builder.review != null) builder.review = ReviewDuration.ADAPTER.redact(builder.review);
      if (builder.vocabulary != null) builder.vocabulary = VocabularyDuration.ADAPTER.redact(builder.vocabulary);
      if (builder.study_plan != null) builder.study_plan = StudyPlanDuration.ADAPTER.redact(builder.study_plan);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
