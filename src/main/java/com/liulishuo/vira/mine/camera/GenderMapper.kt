/*
 * Converts gender labels between two sets of string resources, reading every label through the
 * given Context on each call.
 */
package com.liulishuo.vira.mine.camera

import android.content.Context
import com.liulishuo.vira.mine.R

object GenderMapper {

    fun toChineseGender(context: Context, gender: String?): String {
        // Branch values are resolved at call time, so a null or unmatched gender falls to else and
        // yields an empty string.
        return when (gender) {
            context.getString(R.string.mine_en_male) -> {
                context.getString(R.string.mine_ch_male)
            }
            context.getString(R.string.mine_en_female) -> {
                context.getString(R.string.mine_ch_female)
            }
            else -> {
                ""
            }
        }
    }


    /**
     * The inverse lookup of toChineseGender, with the same empty-string fallback.
     */
    fun toEnglishGender(context: Context, gender: String?): String {
        return when (gender) {
            context.getString(R.string.mine_ch_male) -> {
                context.getString(R.string.mine_en_male)
            }
            context.getString(R.string.mine_ch_female) -> {
                context.getString(R.string.mine_en_female)
            }
            else -> {
                ""
            }
        }
    }

}
