/*
 * Turns Resource.Type and Duration.Type constants into small integer case numbers so code can
 * switch on an int instead of the enum. Each array is indexed by a constant's ordinal and holds a
 * 1-based number, assigned in the order of the lines below. A constant left out keeps the array's
 * default 0, which matches no case number. Both arrays are sized from values().length, so a
 * constant added to either enum reads 0 until a line is added here.
 */
package com.liulishuo.vira.studytime.utils.session;

import com.liulishuo.vira.studytime.proto.Duration;
import com.liulishuo.vira.studytime.proto.Resource;

import kotlin.Metadata;

@Metadata
public final class ProtoSwitchMap {
    /**
     * Seven Resource.Type constants get numbers; for example the slot at READING.ordinal() holds
     * 2, whatever that ordinal happens to be.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type = new int[Resource.Type.values().length];
    /**
     * Declared without an initializer, so it must be assigned exactly once in the static block,
     * which happens before any of its slots are written.
     */
    public static final int[] $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type;

    static {
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.INVALID.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.READING.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.CHAPTER.ordinal()] = 3;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.COLLECTION.ordinal()] = 4;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.REVIEW.ordinal()] = 5;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.VOCABULARY.ordinal()] = 6;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Resource$Type[Resource.Type.STUDY_PLAN.ordinal()] = 7;
        // Fourteen Duration.Type constants get numbers 1 to 14; for example
        // COLLECTION_STAY_PLAYING_WORD maps to 14.
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type = new int[Duration.Type.values().length];
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.STUDY_PLAN_WARMUP_WORD.ordinal()] = 1;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.VOCABULARY_STAY_VOCABULARY_PAGE.ordinal()] = 2;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.VOCABULARY_STAY_WORD_DETAIL.ordinal()] = 3;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.VOCABULARY_STAY_PLAYING_SENTENCE.ordinal()] = 4;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.VOCABULARY_STAY_PLAYING_WORD.ordinal()] = 5;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.CHAPTER_STAY_WORD_DETAIL.ordinal()] = 6;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.CHAPTER_STAY_PLAYING_SENTENCE.ordinal()] = 7;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.CHAPTER_STAY_PLAYING_WORD.ordinal()] = 8;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.READING_STAY_WORD_DETAIL.ordinal()] = 9;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.READING_STAY_PLAYING_SENTENCE.ordinal()] = 10;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.READING_STAY_PLAYING_WORD.ordinal()] = 11;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.COLLECTION_STAY_WORD_DETAIL.ordinal()] = 12;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.COLLECTION_STAY_PLAYING_SENTENCE.ordinal()] = 13;
        $SwitchMap$com$liulishuo$vira$studytime$proto$Duration$Type[Duration.Type.COLLECTION_STAY_PLAYING_WORD.ordinal()] = 14;
    }
}
