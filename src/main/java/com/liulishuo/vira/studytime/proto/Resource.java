/*
 * Wraps the Type enum with its protobuf numbers and its Wire adapter. The private constructor
 * leaves the nested enum as the only thing to use.
 */
package com.liulishuo.vira.studytime.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Holds the kind of resource a study duration belongs to.
 */
public final class Resource {
  private Resource() {
  }

  public enum Type implements WireEnum {
    INVALID(0),

    READING(1),

    CHAPTER(2),

    COLLECTION(3),

    REVIEW(4),

    VOCABULARY(5),

    STUDY_PLAN(6);

    public static final ProtoAdapter<Type> ADAPTER = ProtoAdapter.newEnumAdapter(Type.class);

    private final int value;

    Type(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }

    /**
     * Maps a wire number back to its constant. Any number outside 0 to 6 gives null, so callers
     * must check for it.
     */
    public static Type fromValue(int value) {
      switch (value) {
        case 0: return INVALID;
        case 1: return READING;
        case 2: return CHAPTER;
        case 3: return COLLECTION;
        case 4: return REVIEW;
        case 5: return VOCABULARY;
        case 6: return STUDY_PLAN;
        default: return null;
      }
    }
  }
}
