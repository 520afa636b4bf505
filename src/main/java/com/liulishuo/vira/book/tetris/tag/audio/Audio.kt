/*
 * Block tag that holds an audio source string, with a 10 dp margin above and below and none at the
 * sides.
 */
package com.liulishuo.vira.book.tetris.tag.audio

import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.tag.base.Block

class Audio(
        val src: String
) : Block(
        margin = RectF(
                0f,
                UiUtils.dpToPxFloat(10),
                0f,
                UiUtils.dpToPxFloat(10)
        )
)
