/*
 * Lists the kinds of study time that are tracked. Each kind carries three settings: whether it is
 * written to the database, millisecondCelling, and a timeout that defaults to 10. Most constants
 * keep all three defaults. The word-review and new-word kinds set timeout to 0, and the
 * PLAYING_WORD kinds turn millisecondCelling on.
 */
package com.liulishuo.model.studytime

enum class Type(
        val writeToDB: Boolean = true,
        val millisecondCelling: Boolean = false, //是否支持毫秒精度
        val timeout:Long = 10L // 用户可以续命时间
) {
    INVALID,

    READING_STAY_ORIGINAL,
    READING_STAY_EXPLANATION,
    READING_EXERCISE,

    READING_PLAY_ORIGINAL,
    READING_PLAY_EXPLANATION,

    READING_STAY_EXPLANATION_NEW_WORD(timeout = 0),
    READING_STAY_EXPLANATION_REVIEW_WORD(timeout = 0),

    READING_STAY_WORD_DETAIL,
    READING_STAY_PLAYING_SENTENCE,

    READING_STAY_PLAYING_WORD(millisecondCelling = true),

    CHAPTER_STAY_INTRODUCTION,
    CHAPTER_STAY_TEXT,
    CHAPTER_STAY_PERUSE,
    CHAPTER_STAY_ANALYSIS,
    CHAPTER_STAY_PLAYING_WORD(millisecondCelling = true),
    CHAPTER_STAY_PLAYING_SENTENCE,

    CHAPTER_EXERCISE,

    CHAPTER_PLAY_ANALYSIS,
    CHAPTER_STAY_WORD_DETAIL,
    CHAPTER_STAY_LISTENING_IN_BACKGROUND,
    CHAPTER_PLAY_LISTENING,

    CHAPTER_STAY_INTRO_AND_TEXT,
    CHAPTER_STAY_PERUSE_AND_ANALYSIS,

    COLLECTION_STAY_COLLECTION_PAGE,
    COLLECTION_STAY_PLAYING_WORD(millisecondCelling = true),
    COLLECTION_STAY_PLAYING_SENTENCE,
    COLLECTION_STAY_WORD_DETAIL,

    REVIEW_MODULE_STAY_WORD(timeout = 0),

    VOCABULARY_STAY_VOCABULARY_PAGE,
    VOCABULARY_STAY_WORD_DETAIL,
    VOCABULARY_STAY_PLAYING_SENTENCE,
    VOCABULARY_STAY_PLAYING_WORD(millisecondCelling = true),
    VOCABULARY_STAY_REVIEW_WORD(timeout = 0),

    STUDY_PLAN_WARMUP_WORD(timeout = 0),

    STUDY_PLAN_NEW_WORD(timeout = 0),

    /**
     * The positional false here is writeToDB, so this kind and SUB_VOCAB_WORD_STAY below are the
     * only ones kept out of the database. Both also raise the timeout from 10 to 30.
     */
    SUB_EXERCISE_ACTIVITY_SEGMENT_STAY(false, timeout = 30),

    SUB_VOCAB_WORD_STAY(false, timeout = 30)
}
