package com.liulishuo.model.word.wsd

import androidx.annotation.Keep

import com.liulishuo.model.word.universal.PronunciationInfoModel

import java.io.Serializable

@Keep
data class PronunciationInfo(
    val uk: List<String>?,
    val ukMp3Cdn: String?,
    val us: List<String>?,
    val usMp3Cdn: String?
) : Serializable {
    // a word may have several pronunciations: all are joined into one "/.../" string,
    // with slashes inside each entry blanked out
    fun getUKPhonetic(): String = uk?.joinToString(
        separator = "；",
        prefix = "/",
        postfix = "/",
        transform = { it.replace('/', ' ') }) ?: ""

    /**
     * This works the same way as getUKPhonetic, e.g. ["a/b","c"] gives "/a b；c/". A null list
     * gives "", but an empty list gives "//".
     */
    fun getUSPhonetic(): String = us?.joinToString(
        separator = "；",
        prefix = "/",
        postfix = "/",
        transform = { it.replace('/', ' ') }) ?: ""

    fun toUniversalPronunciationInfo() = PronunciationInfoModel(getUKPhonetic(), getUSPhonetic(), ukMp3Cdn, usMp3Cdn)
}
