/*
 * Inline tag that carries a content string and keeps every Inline default.
 */
package com.liulishuo.vira.book.tetris.tag.annotation

import com.liulishuo.vira.book.tetris.tag.base.Inline

class Annotation(val content: String) : Inline()
