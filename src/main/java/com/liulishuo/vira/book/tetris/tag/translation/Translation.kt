/*
 * Carries a translated text string as an inline tag.
 */
package com.liulishuo.vira.book.tetris.tag.translation

import com.liulishuo.vira.book.tetris.tag.base.Inline

class Translation(val content: String) : Inline()
