/*
 * Indexes word spans by lowercased lemma, so a favorite change for a word reaches all of its
 * indexed spans; clear drops every entry.
 */
package com.liulishuo.vira.book.utils

import com.liulishuo.vira.book.tetris.TetrisSpan
import java.util.HashMap

/**
 * 单词原型到 span 的映射索引
 */
object LemmaSpanIndex {

    // lemma -> List<WordsSpan>
    private val spansByLemma = HashMap<String, ArrayList<TetrisSpan.WordsSpan>>()

    /**
     * 添加 span 到索引
     */
    fun indexSpan(span: TetrisSpan.WordsSpan) {
        // Spans without a token or lemma are skipped; a span indexed twice is listed twice under
        // its lemma.
        val lemma = span.token?.lemma?.toLowerCase() ?: return
        spansByLemma.getOrPut(lemma) { ArrayList() }.add(span)
    }

    /**
     * 标记某个单词为已收藏，更新所有对应 span 的收藏状态
     */
    fun markFavorite(lemma: String) {
        // Lowercasing matches indexSpan, so "Run" and "run" reach the same list; an unknown lemma
        // changes nothing.
        val normalizedLemma = lemma.toLowerCase()
        spansByLemma[normalizedLemma]?.forEach { it.favorite = true }
    }

    /**
     * 取消某个单词的收藏标记
     */
    fun unmarkFavorite(lemma: String) {
        val normalizedLemma = lemma.toLowerCase()
        spansByLemma[normalizedLemma]?.forEach { it.favorite = false }
    }

    /**
     * 清空索引
     */
    fun clear() {
        spansByLemma.clear()
    }
}
