/*
 * Vocabulary exercise result pages, mapped by Gson to lowercase snake-case names such as
 * "review_result". UNKNOWN maps to "unknown".
 */
package com.liulishuo.model.exercises;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

/**
 * 词汇练习结果页面
 */
@Metadata
public enum VocabExerciseResultPage {

    @SerializedName("unknown")
    UNKNOWN,

    @SerializedName("review_result")
    REVIEW_RESULT,

    @SerializedName("word_result")
    WORD_RESULT,

    @SerializedName("review_intro")
    REVIEW_INTRO,

    @SerializedName("study_plan_result")
    STUDY_PLAN_RESULT;

}
