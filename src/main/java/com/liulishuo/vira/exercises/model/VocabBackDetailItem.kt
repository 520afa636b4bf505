/*
 * Builds the flat, ordered row list for a word's detail view from a WordDetailModel and the
 * learner's highlight candidates. buildDetailItems emits a keyword row, one phonetic row per
 * pronunciation, then groups entries by their first word kind into a header row plus example rows.
 * Highlighted kinds are placed first and highlighted definitions lead their group. buildExample
 * turns each entry into a wrapper that keeps its kinds for the group header beside the row
 * content.
 */
package com.liulishuo.vira.exercises.model

import com.liulishuo.model.word.universal.WordDetailModel
import com.liulishuo.model.word.universal.WordEntryModel
import com.liulishuo.model.word.universal.WordKind
import com.liulishuo.sdk.util.UiUtils

sealed class VocabBackDetailItem {

    companion object {
        /**
         * Rows may be null in the returned type, but this method only adds non-null rows.
         */
        fun buildDetailItems(word: String,
                             softHighlightColor: Int,
                             wordDetailModel: WordDetailModel,
                             highlights: List<HighlightCandidate>
        ): MutableList<VocabBackDetailItem?> {

            // Only the first kind of each candidate counts; candidates with no kind are dropped.
            val highlightKind = highlights
                    .mapNotNull { item -> item.kind?.firstOrNull() }
                    .toList()
            val highlightDefinitions = highlights.mapNotNull { c -> c.definitionCn }
                    .toList()
            val keywordList = mutableListOf(word, wordDetailModel.keyword)
            // let is not null-safe here, so the set is built whether or not inflections exist:
            // word, keyword and any inflections, nulls and duplicates removed, used for
            // highlighting example text.
            val keywordSet = wordDetailModel.inflection?.apply { keywordList.addAll(this) }
                    .let { keywordList.filterNotNull().toSet() }
            val detailItems = mutableListOf<VocabBackDetailItem?>()
            detailItems.add(VocabBackDetailKeyword(wordDetailModel.keyword))

            wordDetailModel.pronunciation?.apply {
                detailItems.addAll(this.map { item ->
                    VocabBackDetailPhonetic(
                            usMp3Cdn = item.usMp3Cdn,
                            usPhonetic = item.us,
                            ukMp3Cdn = item.ukMp3Cdn,
                            ukPhonetic = item.uk
                    )
                })
            }

            // Insertion order fixes group order; seeding highlighted kinds first puts them ahead
            // of all others, and only kinds that some entry actually has are seeded.
            val detailMap = linkedMapOf<WordKind, MutableList<WrapVocabBackDetailExample>>()
            highlightKind.forEach {
                val match = wordDetailModel.wordEntry?.firstOrNull { entry -> entry.kind?.firstOrNull() == it }
                if (match != null) {
                    detailMap[it] = mutableListOf()
                }
            }

            // Entries without a kind are skipped entirely.
            wordDetailModel.wordEntry?.forEach { wordEntry ->
                val wordKind = wordEntry.kind?.firstOrNull() ?: return@forEach
                val example = wordEntry.buildExample(keywordSet, softHighlightColor)
                // Once a group exists, an entry whose Chinese definition matches a candidate goes
                // to its front, others to its end. E.g. highlight verb, entries noun A, verb B,
                // verb C (highlighted definition) give groups verb [C, B] then noun [A].
                if (detailMap.containsKey(wordKind)) {
                    val definitionCn = wordEntry.definitionCn
                    if (definitionCn != null && highlightDefinitions.contains(definitionCn)) {
                        detailMap[wordKind]?.add(0, example)
                    } else {
                        detailMap[wordKind]?.add(example)
                    }
                } else {
                    detailMap[wordKind] = mutableListOf(example)
                }
            }

            // Grouping uses only the first kind, but the header shows the distinct union of all
            // kinds of the group's entries.
            detailMap.forEach { (_, examples) ->
                val header = examples.flatMap { example ->
                    example.header ?: listOf()
                }.distinct()
                detailItems.add(VocabBackDetailHeader(header))
                detailItems.addAll(examples.map { item -> item.content })
            }
            return detailItems
        }

        /**
         * build item data with example text.
         */
        private fun WordEntryModel.buildExample(
                keywordSet: Set<String>,
                softHighlightColor: Int
        ): WrapVocabBackDetailExample {

            // Only the first display example supplies audio and texts; without one these stay
            // null.
            val firstEntry = this.displayExample?.firstOrNull()

            return WrapVocabBackDetailExample(
                    header = this.kind,
                    content = ExampleContent(
                            definitionCn = this.definitionCn,
                            audioUrl = firstEntry?.audioCdn,
                            originText = firstEntry?.originalText?.let { text ->
                                return@let UiUtils.highlightWords(text, keywordSet, softHighlightColor)
                            },
                            translatedText = firstEntry?.translation
                    )
            )
        }
    }
}
