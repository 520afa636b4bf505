/*
 * Base type for the rows of a word detail screen, whose builder turns a WordDetailModel into an
 * ordered list of its subclasses.
 */
package com.liulishuo.model.word

import com.liulishuo.model.word.universal.WordDetailModel

abstract class WordItem {
    companion object {
        // Flattens a word detail into display items; the limits cap the entries and the examples per entry.
        fun buildItems(
            wordDetailModel: WordDetailModel,
            favorite: Boolean,
            entryLimit: Int = Int.MAX_VALUE,
            exampleLimit: Int = Int.MAX_VALUE
        ): List<WordItem> {
            val wordItems = mutableListOf<WordItem>()
            // The header is always first, and a null keyword becomes an empty word.
            wordItems.add(WordHeader(wordDetailModel.keyword ?: "", favorite))
            // Adds one WordPhonetic per pronunciation, pairing US audio and text against UK audio
            // and text.
            wordDetailModel.pronunciation?.forEach {
                wordItems.add(
                    WordPhonetic(Phonetic(it.usMp3Cdn, it.us), Phonetic(it.ukMp3Cdn, it.uk))
                )
            }
            // definitionCn is joined with a full-width semicolon, so ["a", "b"] becomes "a；b"; a
            // null list leaves the text null.
            wordDetailModel.definition?.forEach {
                wordItems.add(
                    WordExplain(it.kind, it.definitionCn?.joinToString("；"))
                )
            }
            // This separator and the two closing items are added even when every list is null, so
            // the result always has at least four items.
            wordItems.add(WordEmptyState.EMPTY)
            // take throws IllegalArgumentException for a negative limit; with entryLimit 2 and
            // exampleLimit 1, three entries of two examples each give two headers, each followed
            // by one example.
            wordDetailModel.wordEntry?.take(entryLimit)?.forEach { wordEntry ->
                wordItems.add(WordExampleHeader(wordEntry.kind, wordEntry.definitionCn))
                wordEntry.displayExample?.take(exampleLimit)?.forEach { wordEntryExample ->
                    wordItems.add(
                        WordExampleContent(
                            wordEntryExample.audioCdn,
                            wordEntryExample.originalText,
                            wordEntryExample.translation
                        )
                    )
                }
            }
            wordItems.add(WordEmptyState.EMPTY)
            wordItems.add(WordNoneState.NONE)
            return wordItems
        }
    }
}
