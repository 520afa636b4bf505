/*
 * Turns one parsed HTML tag, plus its DOM element when there is one, into the TetrisTag object the
 * book renderer works with. createTag picks a class from the upper-cased tag name, then narrows
 * the choice with ModuleFlags checks, the tag's class attribute, or the parent element's name or
 * class. It then copies element metadata and applies the inline style and data-theme attributes.
 * Colour values from the style are also written to UserPreferences. isSupported checks names
 * against its own fixed list, apart from createTag's branches, and any exception during creation
 * is logged and turns into a null result.
 */
package com.liulishuo.vira.book.tetris.tag

import com.google.gson.Gson
import com.liulishuo.logging.Logger
import com.liulishuo.model.word.wsd.Token
import com.liulishuo.net.api.Base64Decoder
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.vira.book.tetris.common.TetrisAlign
import com.liulishuo.vira.book.tetris.manager.ModuleFlags
import com.liulishuo.vira.book.tetris.performance.PerformanceTracker
import com.liulishuo.vira.book.tetris.tag.annotation.Annotation
import com.liulishuo.vira.book.tetris.tag.audio.Audio
import com.liulishuo.vira.book.tetris.tag.base.Block
import com.liulishuo.vira.book.tetris.tag.base.DIV
import com.liulishuo.vira.book.tetris.tag.base.Inline
import com.liulishuo.vira.book.tetris.tag.base.TetrisTag
import com.liulishuo.vira.book.tetris.tag.blockqoute.BLOCKQUOTE
import com.liulishuo.vira.book.tetris.tag.blockqoute.QuotesContent
import com.liulishuo.vira.book.tetris.tag.blockqoute.QuotesSource
import com.liulishuo.vira.book.tetris.tag.copyright.Copyright
import com.liulishuo.vira.book.tetris.tag.cover.CoverDivider
import com.liulishuo.vira.book.tetris.tag.cover.CoverIndex
import com.liulishuo.vira.book.tetris.tag.cover.CoverPartner
import com.liulishuo.vira.book.tetris.tag.cover.CoverTitle
import com.liulishuo.vira.book.tetris.tag.dialog.Dialog
import com.liulishuo.vira.book.tetris.tag.dialog.DialogContent
import com.liulishuo.vira.book.tetris.tag.dialog.DialogRole
import com.liulishuo.vira.book.tetris.tag.explain.Explain
import com.liulishuo.vira.book.tetris.tag.explain.ExplainSentence
import com.liulishuo.vira.book.tetris.tag.explain.ExplainTranslation
import com.liulishuo.vira.book.tetris.tag.explain.ExplainWord
import com.liulishuo.vira.book.tetris.tag.explain.WordDefinition
import com.liulishuo.vira.book.tetris.tag.monologue.Monologue
import com.liulishuo.vira.book.tetris.tag.monologue.MonologueContent
import com.liulishuo.vira.book.tetris.tag.span.SPAN
import com.liulishuo.vira.book.tetris.tag.special.PlanH1
import com.liulishuo.vira.book.tetris.tag.special.PlanIntroP
import com.liulishuo.vira.book.tetris.tag.special.TextP
import com.liulishuo.vira.book.tetris.tag.standard.B
import com.liulishuo.vira.book.tetris.tag.standard.BR
import com.liulishuo.vira.book.tetris.tag.standard.H1
import com.liulishuo.vira.book.tetris.tag.standard.H2
import com.liulishuo.vira.book.tetris.tag.standard.H3
import com.liulishuo.vira.book.tetris.tag.standard.H4
import com.liulishuo.vira.book.tetris.tag.standard.HR
import com.liulishuo.vira.book.tetris.tag.standard.I
import com.liulishuo.vira.book.tetris.tag.standard.IMG
import com.liulishuo.vira.book.tetris.tag.standard.LI
import com.liulishuo.vira.book.tetris.tag.standard.OL
import com.liulishuo.vira.book.tetris.tag.standard.P
import com.liulishuo.vira.book.tetris.tag.standard.SIGNATUREIMG
import com.liulishuo.vira.book.tetris.tag.standard.U
import com.liulishuo.vira.book.tetris.tag.standard.UL
import com.liulishuo.vira.book.tetris.tag.translation.Translation
import com.liulishuo.vira.book.tetris.tag.words.WSD
import java.nio.charset.Charset
import jodd.lagarto.Tag
import jodd.lagarto.dom.Element

object TetrisTagFactory {
    /**
     * One shared instance, used only to parse the JSON carried in data-wsd attributes.
     */
    private val gson = Gson()

    /**
     * Entries are upper case because isSupported upper-cases the incoming name, so "span" and
     * "Span" both match "SPAN".
     */
    private val supportedTags = arrayOf(
            "H1",
            "H2",
            "H3",
            "H4",
            "HR",
            "BLOCKQUOTE",
            "UL",
            "OL",
            "LI",
            "P",
            "I",
            "B",
            "U",
            "IMG",
            "SPAN",
            "DIV",
            "AUDIO"
    )

    /**
     * A linear scan over the 17 names; the match ignores case because only the input is
     * upper-cased.
     */
    fun isSupported(tag: Tag): Boolean = supportedTags.contains(tag.name.toString().toUpperCase())

    /**
     * Returns null for names with no branch and for any exception thrown inside. A null element
     * means LI is treated as unordered and a DIV cannot borrow its parent's class.
     */
    fun createTag(specialStyleManager: ModuleFlags,
                  profiler: PerformanceTracker.ChapterRecorder,
                  tag: Tag,
                  element: Element?): TetrisTag? {
        try {
            // Upper-casing makes the branch choice ignore case, like isSupported.
            val newTag: TetrisTag? = when (tag.name.toString().toUpperCase()) {
                "B" -> B()
                "I" -> I()
                "P" -> {
                    // Order decides ties: if both flags are true, PlanIntroP wins over TextP.
                    when {
                        specialStyleManager.isPlanIntroTag() -> PlanIntroP()
                        specialStyleManager.isBookTextModule() -> TextP()
                        else -> P()
                    }
                }
                "U" -> U()
                "BR" -> BR()
                "H1" -> {
                    when {
                        specialStyleManager.isBookPlan() -> PlanH1()
                        else -> H1()
                    }
                }
                "H2" -> H2()
                "H3" -> H3()
                "H4" -> H4()
                "HR" -> HR()
                "LI" -> {
                    // The parent name is upper-cased before the compare, so "ol" counts as
                    // ordered; a missing element or parent gives null and so LI(false).
                    val parentTagName = element?.parentNode?.nodeName?.toUpperCase()
                    LI(parentTagName == "OL")
                }
                "OL" -> OL()
                "UL" -> UL()
                "DIV" -> {
                    // Matches the whole class attribute exactly, so "explain extra" hits no case
                    // and falls through to the parent check. A missing class is treated as "".
                    when (tag.getAttributeValue("class") ?: "") {
                        "monologue" -> Monologue()
                        "explain" -> Explain()
                        "explain-word" -> ExplainWord()
                        "word-definition" -> WordDefinition()
                        "explain-sentence" -> ExplainSentence()
                        "explain-translation" -> ExplainTranslation()
                        "dialog" -> Dialog()
                        "dialog-role" -> DialogRole()
                        "dialog-content" -> DialogContent()
                        "quotes-content" -> QuotesContent()
                        "quotes-source" -> QuotesSource()
                        "copyright" -> Copyright()
                        "cover-title" -> CoverTitle()
                        "cover-divider" -> CoverDivider()
                        "cover-partner" -> CoverPartner()
                        else -> {
                            // A plain DIV takes its meaning from the parent's class
                            when (element?.parentNode?.getAttribute("class") ?: "") {
                                "monologue" -> MonologueContent()
                                "quotes-content" -> QuotesContent()
                                else -> DIV()
                            }
                        }
                    }
                }
                "IMG" -> {
                    // Only an exact class of "signature" picks SIGNATUREIMG.
                    when ((tag.getAttributeValue("class") ?: "")) {
                        "signature" -> SIGNATUREIMG()
                        else -> IMG()
                    }
                }
                "SPAN" -> {
                    when {
                        // Substring test, so any class containing "wsd" takes this branch first,
                        // ahead of annotation, translation and cover-index.
                        tag.getAttributeValue("class")?.contains("wsd") ?: false -> {
                            try {
                                // data-wsd holds a Base64-encoded JSON token
                                PerformanceTracker.measureNanosToMillis(profiler::recordWsdProcessing) {
                                    // A missing data-wsd becomes the text "null" through toString.
                                    // Any failure while decoding or parsing is caught below and
                                    // gives a plain SPAN.
                                    val token = Base64Decoder.decode(tag.getAttributeValue("data-wsd").toString()
                                    ).toString(Charset.forName("utf-8"))
                                        .let { gson.fromJson(it, Token::class.java) }
                                    // A token without a lemma carries nothing to show, so it falls
                                    // back to a plain SPAN.
                                    if (token.lemma.isNullOrEmpty()) SPAN() else WSD(token)
                                }
                            } catch (e: Exception) {
                                SPAN()
                            }
                        }
                        // A missing data-annotation is passed on as the string "null", because
                        // toString is called on a nullable value; the same holds for
                        // data-translation and src below.
                        tag.getAttributeValue("class") == "annotation" ->
                            Annotation(
                                    tag.getAttributeValue("data-annotation").toString()
                            )
                        tag.getAttributeValue("class") == "translation" ->
                            Translation(
                                    tag.getAttributeValue("data-translation").toString()
                            )
                        tag.getAttributeValue("class") == "cover-index" -> CoverIndex()
                        else -> SPAN()
                    }
                }
                "AUDIO" -> when {
                    // With this flag set, the audio tag is replaced by a line break, so no audio
                    // player is built.
                    specialStyleManager.isPlanAnalysisTagAudio() -> BR()
                    else -> Audio(tag.getAttributeValue("src").toString())
                }
                "BLOCKQUOTE" -> BLOCKQUOTE()
                else -> null
            }
            // Metadata is copied only when the element's name matches the tag name exactly; this
            // compare is case-sensitive, unlike the branch choice. With a null element the left
            // side is the string "null".
            if (element?.nodeName.toString() == tag.name.toString()) {
                newTag?.className = element?.getAttribute("class") ?: ""
                // Falls back to -1 when there is no element.
                newTag?.index = element?.siblingElementIndex ?: -1
                newTag?.element = element
            }
            if (newTag != null) {
                // The style is read as ";"-separated "name:value" pairs, and pairs that do not
                // split into exactly two parts are skipped. For example "text-align: Center;
                // color: #333" sets CENTER alignment on a Block and colorName "#333".
                tag.getAttributeValue("style")?.apply {
                    if (this.isNotEmpty()) {
                        for (s in this.split(";")) {
                            val list = s.trim().split(":")
                            if (list.size == 2) {
                                when (list[0].trim()) {
                                    "text-align" -> {
                                        // Only Block tags take alignment; inline tags ignore it.
                                        // Unknown values leave align as it was.
                                        when (newTag) {
                                            is Block -> {
                                                when (list[1].toUpperCase().trim()) {
                                                    "JUSTIFY" -> newTag.align = TetrisAlign.JUSTIFY
                                                    "LEFT" -> newTag.align = TetrisAlign.LEFT
                                                    "RIGHT" -> newTag.align = TetrisAlign.RIGHT
                                                    "CENTER" -> newTag.align = TetrisAlign.CENTER
                                                }
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                    "color" -> {
                                        // color and dark-color both write colorName, so whichever
                                        // comes later in the style wins. The preference is
                                        // overwritten by each tag processed, so it keeps the last
                                        // value seen.
                                        newTag.style.colorName = list[1].trim()
                                        UserPreferences.getInstance()
                                                .putString(
                                                        "sp_book.html.color"
                                                        , list[1].trim()
                                                )
                                    }
                                    "dark-color" -> {
                                        newTag.style.colorName = list[1].trim()
                                        UserPreferences.getInstance()
                                                .putString(
                                                        "sp_book.html.dark.color"
                                                        , list[1].trim()
                                                )
                                    }
                                }
                            }
                        }
                    }
                }
                // The whole entry is trimmed before splitting, but the parts are not. So "color :
                // red" has the key "color " and matches neither case, and the value reaches
                // ColorParser untrimmed.
                tag.getAttributeValue("data-theme")?.apply {
                    if (this.isNotEmpty()) {
                        for (s in this.split(";")) {
                            s
                                .trim()
                                .split(":").takeIf { it.size == 2 }?.let {
                                val name = it[0]
                                val color = it[1]
                                when (name) {
                                    "color" -> newTag.style.valuedColor = ColorParser.parseColor(color)
                                    "dark-color" -> newTag.style.valuedDarkColor = ColorParser.parseColor(color)
                                }
                            }
                        }
                    }
                }
            }
            return newTag
        } catch (e: Exception) {
            // The message includes both tag and element so a bad fragment can be found; returning
            // null lets the caller skip this tag.
            Logger.logException(this, e,
                    "Error occurred when parsing Tag [$tag] and Element [$element]")
            return null
        }
    }
}
