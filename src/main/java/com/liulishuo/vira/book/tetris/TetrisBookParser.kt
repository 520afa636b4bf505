/*
 * Turns one chapter's HTML into laid-out paragraphs and drawable blocks. The parser receives
 * start, tag, text and end events. Supported tags become TetrisTag objects kept on tagStack. A
 * block tag opens a fresh buffer of char elements and spans, text fills it, and closing the block
 * flushes it into a measured Paragraph. pageRect is a moving layout cursor: margins narrow it on
 * entry and restore it on exit, and its top only moves down as content is placed. Subtitle
 * sentences are matched against the text to build listening spans, and end() hands the results to
 * paragraphCallback.
 */
package com.liulishuo.vira.book.tetris

import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import com.liulishuo.logging.Logger
import com.liulishuo.model.book.SubTitleModel
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.extension.safeLast
import com.liulishuo.vira.book.db.BookDB
import com.liulishuo.vira.book.db.dao.updateKnowledgePointCount
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.TetrisDebug
import com.liulishuo.vira.book.tetris.common.TetrisStyle
import com.liulishuo.vira.book.tetris.common.labelSecondary
import com.liulishuo.vira.book.tetris.config.ModuleConfig
import com.liulishuo.vira.book.tetris.dom.AnnotationElement
import com.liulishuo.vira.book.tetris.dom.AudioElement
import com.liulishuo.vira.book.tetris.dom.BrElement
import com.liulishuo.vira.book.tetris.dom.CharElement
import com.liulishuo.vira.book.tetris.dom.IPlusCharElement
import com.liulishuo.vira.book.tetris.dom.ImageElement
import com.liulishuo.vira.book.tetris.dom.Paragraph
import com.liulishuo.vira.book.tetris.dom.SignatureImageElement
import com.liulishuo.vira.book.tetris.dom.ZeroWidthElement
import com.liulishuo.vira.book.tetris.manager.ModuleFlags
import com.liulishuo.vira.book.tetris.manager.model.TetrisParseMeta
import com.liulishuo.vira.book.tetris.performance.PerformanceTracker
import com.liulishuo.vira.book.tetris.tag.TetrisTagFactory
import com.liulishuo.vira.book.tetris.tag.annotation.Annotation
import com.liulishuo.vira.book.tetris.tag.audio.Audio
import com.liulishuo.vira.book.tetris.tag.base.DIV
import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag
import com.liulishuo.vira.book.tetris.tag.base.FixedHeightBlock
import com.liulishuo.vira.book.tetris.tag.base.TetrisTag
import com.liulishuo.vira.book.tetris.tag.copyright.Copyright
import com.liulishuo.vira.book.tetris.tag.explain.Explain
import com.liulishuo.vira.book.tetris.tag.explain.ExplainWord
import com.liulishuo.vira.book.tetris.tag.standard.BR
import com.liulishuo.vira.book.tetris.tag.standard.H1
import com.liulishuo.vira.book.tetris.tag.standard.HR
import com.liulishuo.vira.book.tetris.tag.standard.IMG
import com.liulishuo.vira.book.tetris.tag.standard.SIGNATUREIMG
import com.liulishuo.vira.book.tetris.tag.translation.Translation
import com.liulishuo.vira.book.tetris.tag.words.WSD
import com.liulishuo.vira.book.utils.MatchErrorCache
import java.io.File
import java.util.Stack
import jodd.lagarto.Tag
import jodd.lagarto.dom.Element
import jodd.lagarto.dom.LagartoDOMBuilder
import jodd.lagarto.dom.LagartoDOMBuilderTagVisitor

/**
 * The callback receives the parser's own paragraphs and drawableBlocks lists. start() clears these
 * lists in place when a new parse begins.
 */
class TetrisBookParser(private val profiler: PerformanceTracker.ChapterRecorder,
                       private val context: Context,
                       private val meta: TetrisParseMeta,
                       private val chapterId: String,
                       private val paragraphCallback: (paragraph: List<Paragraph>,
                                                       drawableBlocks: ArrayList<DrawableBlockTag>) -> Unit)
    : LagartoDOMBuilderTagVisitor(LagartoDOMBuilder().apply {
    /**
     * The builder runs in XHTML mode, parses XML tags, and compares tag names without regard to
     * case.
     */
    enableDebug()
    enableXhtmlMode()

    config.setParseXmlTags(true)
    config.setCaseSensitive(false)
}) {
    // This anti-aliased paint is shared by every Paragraph measurement in flushParagraph.
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    // This is the layout cursor. left and right are the current content edges, and top is where
    // the next content is placed. It starts as the full page size.
    private val pageRect = RectF(0f, 0f, meta.pageSize.width, meta.pageSize.height)

    // The bottom of the stack is the outermost open tag and the top is the innermost. getStyle
    // walks it in that order.
    private val tagStack = Stack<TetrisTag>()
    private val paragraphs = ArrayList<Paragraph>()
    // wordIndex of words in same lemma
    private val lastWordIndexByLemma = HashMap<String, Int>()
    // elements and spans of the current block
    private var charElements: ArrayList<CharElement>? = null
    // Span from/to values are indexes into charElements. An element span such as an image covers
    // [size, size+1). A word span or translation span starts empty at size, and its end is set
    // when its tag closes.
    private var spans: ArrayList<TetrisSpan>? = null
    // for translation span and word span
    private var spanStack = Stack<TetrisSpan>()
    // These listening spans are built by the subtitle matching in text() for the current block.
    private var listeningSpans: ArrayList<TetrisSpan.ListeningSentenceSpan>? = null
    private var drawableBlocks = arrayListOf<DrawableBlockTag>()
    // This holds the DOM element most recently created by createElementNode, so TetrisTagFactory
    // can see the element that belongs to the tag being created.
    private var currentElement: Element? = null
    // This counts opened block tags, excluding Audio and DIV. A value of 1 means the first counted
    // block is being processed, which is treated as the title in book-plan text modules.
    private var pageIndex = 0
    // getStyle applies bold only while this is exactly 1. It rises for each H1 opened in a book
    // cover module.
    private var headingDepth = 0
    private var listeningSentenceCount = 0

    private val layoutManager = ModuleFlags(meta.moduleConfig, meta.bookPageType)
    /**
     * used for Explain and ExplainWord
     */
    private var leadingWordIndex = 0

    // This is the sequence number given to each valid English word. The 120-word window for
    // repeated i+1 definitions is measured in these numbers.
    private var wordIndex = 0

    private val filterRegex = Regex("")

    // This stays true until the first text of the title block has been consumed in a book-plan
    // text module.
    private var titlePending = true
    // This is the offset within the current subtitle sentence where the next text chunk must be
    // searched. 0 means no part of the sentence has been matched yet.
    private var processingLineIndex = 0

    // Clears the per-parse buffers, span state, lemma history and the shared match-error buffer
    // before the document is walked.
    override fun start() {
        super.start()
        TetrisDebug.log("start parsing html")
        tagStack.clear()
        paragraphs.clear()
        drawableBlocks.clear()
        lastWordIndexByLemma.clear()
        charElements = null
        spans = null
        spanStack.clear()
        leadingWordIndex = 0

        MatchErrorCache.errorBuffer.clear()
    }

    // Unsupported tags are dropped before super.tag, so they are not added to the DOM either.
    override fun tag(tag: Tag) {
        if (!TetrisTagFactory.isSupported(tag)) return
        // super.tag runs first so that createElementNode can update currentElement before
        // createTag reads it.
        super.tag(tag)
        if (tag.type.isStartingTag && tag.type.isEndingTag) {
            // self-closing tag should not be push into stack
            TetrisTagFactory
                    .createTag(layoutManager, profiler, tag, currentElement)
                    ?.let { handleSelfClosingTag(it, tag) }
            return
        } else if (tag.type.isStartingTag) {
            TetrisTagFactory
                    .createTag(layoutManager, profiler, tag, currentElement)
                    ?.let {
                        tagStack.push(it)
                        openTag(it, tag)
                    }
        } else if (tag.type.isEndingTag) {
            // The end tag always closes the tag on top of the stack, and the pop happens only
            // after closeTag. This keeps the closing tag in tagStack while flushParagraph copies
            // the stack.
            closeTag(tagStack.peek(), tag)
                    .apply { tagStack.pop() }
        }
    }

    // Self-closing tags are never pushed. Elements are added only if a block buffer is open;
    // otherwise the tag has no visible effect.
    private fun handleSelfClosingTag(tetrisTag: TetrisTag, htmlTag: Tag) {
        TetrisDebug.log("Self-Closing: ${htmlTag.name}")
        when (tetrisTag) {
            is BR -> {
                charElements?.add(BrElement())
            }
            is IMG -> {
                // A missing src attribute ends the handling, and so does a file that is absent
                // from the content assets folder.
                val src = htmlTag.getAttributeValue("src")?: return
                val imageFile = File(meta.resPathConfig.contentAssetsFolder, src.toString())
                if (imageFile.exists()) {
                    charElements?.let { elements ->
                        spans?.add(TetrisSpan.ImageSpan(elements.size, elements.size + 1, imageFile.path))
                        elements.add(ImageElement(imageFile.path))
                    }
                }
            }
            is SIGNATUREIMG -> {
                val src = htmlTag.getAttributeValue("src")?: return
                val imageFile = File(meta.resPathConfig.contentAssetsFolder, src.toString())
                if (imageFile.exists()) {
                    charElements?.let { elements ->
                        val style = TetrisStyle(
                                fontSize = 14f,
                                colorName = TetrisColor.labelSecondary()
                        )

                        // The signature image is preceded by three fixed characters in 14f
                        // secondary-label style. None of them get a span.
                        elements.add(CharElement('伴', style = style))
                        elements.add(CharElement('读', style = style))
                        elements.add(CharElement('人', style = style))
                        SignatureImageElement(imageFile.path)
                                .let { elements.add(it) }
                    }
                }
            }

            else -> {
                // open & close tag for empty element
                openTag(tetrisTag, htmlTag)
                // For an empty fixed-height tag, the height is added between open and close. A
                // DrawableBlockTag therefore gets a box of that height: with top 200 and height
                // 50, its box runs from 200 to 250.
                if (tetrisTag is FixedHeightBlock) {
                    pageRect.top += tetrisTag.height
                }
                closeTag(tetrisTag, htmlTag)
            }
        }
    }

    // Block tags start a new buffer and move the cursor inward by their margins. Inline tags then
    // add spans or placeholder elements. Any DrawableBlockTag copies the cursor as its box's
    // starting rectangle.
    private fun openTag(tetrisTag: TetrisTag, htmlTag: Tag) {
        TetrisDebug.log("Starting: ${htmlTag.name} ${tetrisTag.javaClass.name}")

        // Opening a block replaces the element, span and listening-span buffers with empty lists.
        // Text from then on belongs to this block until it is flushed at close.
        if (tetrisTag.block) {
            charElements = arrayListOf()
            spans = arrayListOf()
            listeningSpans = arrayListOf()

            // increase pageIndex according to module configuration
            if (tetrisTag !is Audio && tetrisTag !is DIV) {
                // The page-specific layout hook gets the index from before the increment, so the
                // first counted block sees 0.
                if (!layoutManager.isBookPlan()) {
                    meta.moduleConfig.handlePageSpecificLayout(pageIndex, meta.pageSize, pageRect)
                }
                pageIndex++
            }

            if (tetrisTag is Copyright) {
                HR()
            }

            if (tetrisTag is H1) {
                if (layoutManager.isBookCoverModule()) {
                    headingDepth++
                }
            }
            // Margins are applied after the page hook, so any cursor change made by the hook stays
            // in effect inside the margins.
            tetrisTag.enterBlockMargin()
        }

        // handle annotation
        if (tetrisTag is Annotation) {
            // The annotation takes exactly one element slot: the span covers [size, size+1) and an
            // AnnotationElement fills it.
            charElements?.let { elements ->
                val span = TetrisSpan.AnnotationSpan(
                        elements.size,
                        elements.size + 1,
                        tetrisTag.content
                )
                spans?.add(span)
                elements.add(AnnotationElement(getStyle()))
            }
        }
        // handle translation
        else if (tetrisTag is Translation) {
            // The translation span starts empty and is pushed on spanStack. The matching closeTag
            // pops it and sets its end to the buffer size at that moment.
            charElements?.let { elements ->
                TetrisSpan.TranslationSpan(
                        elements.size,
                        elements.size,
                        tetrisTag.content)
                        .let { spanStack.push(it);spans?.add(it) }
            }
        }
        // handle word
        else if (tetrisTag is WSD) {
            // Only lemmas that look like English words are marked valid and numbered. closeTag
            // ignores WSD tags that are not valid.
            if (tetrisTag.token.lemma.isEnglishWordLike()) {

                tetrisTag.valid = true
                tetrisTag.wordIndex = wordIndex++

                charElements?.let { elements ->
                    // use the i+1 definition only if the token is in the i+1 words, or in the i+2 words when enabled
                    if (tetrisTag.token.wsdDefinition != null
                            && meta.iPlusSnapshot.isShowIPlus1()
                            && (meta.iPlusMeta?.iPlus1Words?.contains(tetrisTag.token.lemma) == true
                            || (meta.iPlusSnapshot.isShowIPlus2()
                            && meta.iPlusMeta?.iPlus2Words?.contains(tetrisTag.token.lemma) == true))) {
                        // replace with cleaned definition
                        val cleanedDefinition = tetrisTag.token.wsdDefinition!!.definitionCn.cleanWord()
                        // A definition that is empty after cleaning falls back to a plain
                        // WordsSpan, so no i+1 text is added later.
                        if (cleanedDefinition.isNullOrEmpty()) {
                            TetrisSpan.WordsSpan(elements.size, elements.size, tetrisTag.token).let {
                                spanStack.push(it)
                                spans?.add(it)
                            }
                        } else {
                            // The cleaned text is stored on the token, and closeTag reads it back
                            // when it adds the inline definition.
                            tetrisTag.token.wsdDefinition!!.iPlusDefinition = cleanedDefinition

                            TetrisSpan.IPlusWordsSpan(elements.size, elements.size, tetrisTag.token).let {
                                spanStack.push(it)
                                spans?.add(it)
                            }
                        }
                    } else {
                        TetrisSpan.WordsSpan(elements.size, elements.size, tetrisTag.token).let {
                            spanStack.push(it)
                            spans?.add(it)
                        }
                    }
                }
            }
        }
        // handle explain
        else if (tetrisTag is Explain || tetrisTag is ExplainWord) {
            // Each Explain or ExplainWord tag gets the next running number. The final count is
            // saved as the knowledge point count in ANALYSIS mode.
            tetrisTag.leadingWordIndex = leadingWordIndex++
            // add zero width element as placeholder
            charElements?.add(ZeroWidthElement(UiUtils.dpToPxFloat(18)))
        }
        // handle audio
        else if (tetrisTag is Audio) {
            // The audio span covers the single AudioElement inserted at the current position.
            charElements?.let { elements ->
                val span = TetrisSpan.AudioSpan(
                        elements.size,
                        elements.size + 1,
                        tetrisTag.src)
                spans?.add(span)
                elements.add(AudioElement(context))
            }
        }

        // we need to layout all DrawableBlockTag manually
        if (tetrisTag is DrawableBlockTag) {
            // The box starts as a copy of the cursor after the block's own margins have been
            // applied. closeTag fills in the bottom.
            tetrisTag.box.set(pageRect)
        }
    }

    // Flushing comes first, so a block's paragraph is laid out while the block's margins still
    // narrow the cursor. The margins are undone last.
    private fun closeTag(tetrisTag: TetrisTag, htmlTag: Tag) {
        TetrisDebug.log("Ending: ${htmlTag.name} ${tetrisTag.javaClass.name}")

        flushParagraph(tetrisTag)

        // A translation span is closed only if the popped span really is a TranslationSpan. Its
        // end becomes the current buffer size.
        if (tetrisTag is Translation) {
            charElements?.let { elements ->
                spanStack.safePop()?.let { if (it is TetrisSpan.TranslationSpan) it.to = elements.size }
            }
        } else if (tetrisTag is WSD && tetrisTag.valid) {
            // The word span ends here, before any i+1 definition is added. The definition
            // characters therefore lie outside the span.
            val span = spanStack.safePop()
            if (span != null) {
                charElements?.let { span.to = it.size }
            }
            if (span is TetrisSpan.IPlusWordsSpan) {
                PerformanceTracker.measureNanosToMillis(profiler::recordIPlusProcessing) {
                    // check whether to match iPlus token
                    if (meta.iPlusSnapshot.isShowCHTranslation()) {
                        val lemmaKey = span.token?.lemma?.toLowerCase() ?: ""
                        // A lemma is recorded only when its definition is shown. For example, if
                        // it is shown at word 10, it is skipped at word 100 (a gap of 90, which is
                        // under 120) and shown again at word 130 (a gap of 120).
                        val lastIndex = lastWordIndexByLemma[lemmaKey]
                        // skip the definition if the same lemma appeared within the last 120 words
                        if (lastIndex != null
                                && tetrisTag.wordIndex - lastIndex < 120) {
                            span.skip = true
                        } else {
                            lastWordIndexByLemma[lemmaKey] = tetrisTag.wordIndex
                            val definition = tetrisTag.token.wsdDefinition?.iPlusDefinition
                            if (!definition.isNullOrEmpty()) {
                                // Definitions longer than 8 characters are cut to 8 characters
                                // plus "...". A 10-character definition therefore becomes 11
                                // IPlusCharElements.
                                val cleanedDefinition = if (definition.length > 8) definition.substring(0, 8) + "..." else definition
                                val iPlusCharElements = arrayListOf<IPlusCharElement>()
                                // add a SPACE before i+1
                                charElements?.safeLast()?.let {
                                    // The separating space copies the style of the last element,
                                    // which is normally the word's final letter.
                                    charElements?.add(CharElement(' ', it.style))
                                }
                                // add i+1
                                cleanedDefinition.forEach {
                                    iPlusCharElements.add(IPlusCharElement(it))
                                }
                                charElements?.addAll(iPlusCharElements)
                            }
                        }
                    }
                }
            }
        }

        // The box bottom is set to the cursor top before the bottom margin is added, so the margin
        // stays outside the box.
        if (tetrisTag is DrawableBlockTag) {
            tetrisTag.box.bottom = pageRect.top
            drawableBlocks.add(tetrisTag)
        }

        tetrisTag.leaveBlockMargin()
    }

    // Example: with left 0, top 100 and margins left 16, top 10, the cursor becomes left 16, top
    // 110 inside the tag.
    private fun TetrisTag.enterBlockMargin() {
        pageRect.left += margin.left
        pageRect.right -= margin.right
        pageRect.top += margin.top
    }

    // Left and right are restored, but top moves down by the bottom margin rather than back up. A
    // top of 300 with a bottom margin of 20 becomes 320.
    private fun TetrisTag.leaveBlockMargin() {
        pageRect.left -= margin.left
        pageRect.right += margin.right
        pageRect.top += margin.bottom
    }

    // Each text chunk may first extend the subtitle matching. It is then turned into CharElements
    // styled by all open tags.
    override fun text(text: CharSequence) {
        super.text(text)

        var filterText: String = filterRegex.replace(text, " ")

        // Text outside any supported tag is ignored.
        if (tagStack.isEmpty()) return
        // Whitespace-only text is dropped when the current block is still empty or has no buffer,
        // so blocks do not start with blank characters.
        if ((charElements.isNullOrEmpty()) && filterText.isBlank()) return

        meta.run {
            // Subtitle matching skips the first counted block and runs only for chunks that
            // contain visible text.
            if (listenBook != null
                    && charElements != null
                    && !filterText.isBlank()
                    && pageIndex > 1) {
                PerformanceTracker.measureNanosToMillis(profiler::recordSubtitleProcessing) {
                    listenBook.list.getOrNull(0)?.let { listeningSentence ->

                        TetrisLogger.logDebug("InverseTetris",
                            "${listeningSentence}index of [$filterText] ProcessingLineIndex: $processingLineIndex"
                        )
                        var textIndex = listeningSentence.text.indexOf(filterText, processingLineIndex)

                        // retry with right single quotation marks replaced by apostrophes
                        if (textIndex == -1) {
                            Logger.log("InverseTetris", "Can't find $filterText" + listeningSentence.text)
                            // The fallback retries the search with U+2019 replaced by an ASCII
                            // apostrophe on both sides. This lets the two quote forms match each
                            // other.
                            textIndex = listeningSentence.text.replace('\u2019', '\'')
                                    .indexOf(filterText.replace('\u2019', '\''), processingLineIndex)
                        }

                        // A failed match leaves the sentence and the offset unchanged, so the next
                        // chunk is tried against the same position.
                        if (textIndex == -1 && AppInfo.isPreview()) {
                            appendMatchError(listeningSentence, filterText)
                        }

                        if (textIndex != -1) {

                            // A span starts only when a sentence's first chunk matches. Its from
                            // is the buffer size before this chunk's characters are added.
                            if (processingLineIndex == 0) {
                                // the first matched text of a sentence starts a new ListeningSentenceSpan
                                val span = TetrisSpan.ListeningSentenceSpan(charElements!!.size, charElements!!.size, listeningSentenceCount++, listenBook.audioSrc, listeningSentence.startInMilliseconds(), listeningSentence.endInMilliseconds())
                                TetrisLogger.logDebug("InverseTetris", "generate new span ${listeningSpans!!.size + 1} - ${span.from} - ${span.to}")
                                listeningSpans!!.add(span)
                            }
                            // Whatever follows the matched chunk decides whether the sentence is
                            // finished.
                            val remainText = listeningSentence.text.substring(textIndex + filterText.length)

                            if (remainText.isEmpty()) {
                                // reach the end of sentence
                                processingLineIndex = 0
                                listeningSpans!!.safeLast()?.also {
                                    // The end includes this chunk's characters, which are appended
                                    // after this code runs. With 40 elements and a 4-character
                                    // chunk, the end is 44.
                                    it.to = charElements!!.size + filterText.length
                                    TetrisLogger.logDebug("InverseTetris", "close span ${listeningSpans!!.size} - ${it.from} - ${it.to}")
                                }

                                // Removing the finished sentence makes the next sentence the
                                // target for the following chunks.
                                listenBook.list.remove(listeningSentence)
                            } else {
                                processingLineIndex = textIndex + filterText.length
                            }
                            TetrisLogger.logDebug("InverseTetrismatched", "matched:${listeningSentence.text} index of [$filterText] index=$textIndex")
                        }
                    }
                }
            }

            // In book-plan text modules the first counted block is the title. Its first chunk is
            // emptied and the lemma of an enclosing WSD is cleared. Every later chunk in that
            // block is discarded.
            if (layoutManager.isBookPlanTextModule()) {
                if (pageIndex == 1) {
                    if (!titlePending) {
                        return
                    } else {
                        // do not create Char Element for title
                        filterText = ""
                        titlePending = false

                        (tagStack.peek() as? WSD)?.let { it.token.lemma = null }
                    }
                }
            }
        }

        // process text
        TetrisDebug.log("Text: [$filterText] Stack: ${tagStack.joinTags()}")
        val style = getStyle()
        TetrisDebug.log("Style: $style")
        // Every character of the chunk shares one style object, computed from the stack as it is
        // when this chunk arrives.
        charElements?.addAll(filterText.map { CharElement(it, style = style) })
    }

    // Appends the sentence, the unmatched text, the current search offset and the sentence's start
    // and end to the shared error buffer.
    private fun appendMatchError(listeningSentence: SubTitleModel, text: String) {
        MatchErrorCache.errorBuffer.append("* match error sentence:")
        MatchErrorCache.errorBuffer.append(listeningSentence.text)
        MatchErrorCache.errorBuffer.append("\n\n")
        MatchErrorCache.errorBuffer.append("* match error word:")
        MatchErrorCache.errorBuffer.append(text)
        MatchErrorCache.errorBuffer.append("\n\n")
        MatchErrorCache.errorBuffer.append("* match error sentence index:")
        MatchErrorCache.errorBuffer.append(processingLineIndex)
        MatchErrorCache.errorBuffer.append("\n\n")
        MatchErrorCache.errorBuffer.append("* match error time: start->${listeningSentence.start},end->${listeningSentence.end}")
        MatchErrorCache.errorBuffer.append("\n\n")
    }

    // The callback runs before the error recording and the database update.
    override fun end() {
        super.end()
        TetrisDebug.log("parsing html finished")
        TetrisDebug.log("$listeningSpans")
        paragraphCallback.invoke(paragraphs, drawableBlocks)

        // 缓存错误提示信息
        val errorStr = MatchErrorCache.errorBuffer
        // The errors are stored under this chapter's id.
        if (!errorStr.isNullOrEmpty()) {
            val oldErrorStr = MatchErrorCache.errorMap[chapterId] ?: ""
            MatchErrorCache.recordError(chapterId, oldErrorStr)
        }

        if (meta.moduleConfig == ModuleConfig.ANALYSIS) {
            // leadingWordIndex now equals the number of Explain and ExplainWord tags opened during
            // the parse.
            BookDB.getInstance(context).getChapterStatisticDao().updateKnowledgePointCount(chapterId, leadingWordIndex)
        }
    }

    // Each set property is copied onto a new style from the outermost tag to the innermost, so
    // inner tags override outer ones. The typeface is then chosen by heading depth and module
    // type.
    private fun getStyle(): TetrisStyle {
        val style = TetrisStyle()
        tagStack.forEach {
            it.style.run {
                fontSize?.let { style.fontSize = it }
                italy?.let { style.italy = it }
                bold?.let { style.bold = it }
                uppercase?.let { style.uppercase = it }
                lineHeight?.let { style.lineHeight = it }
                lineExtraSpacing?.let { style.lineExtraSpacing = it }
                colorName?.let { style.colorName = it }
                valuedColor?.let { style.valuedColor = it }
                valuedDarkColor?.let { style.valuedDarkColor = it }
            }
        }


        if (headingDepth == 1) {
            style.typefaceOrdinal = TetrisStyle.Companion.Font.BOLD.ordinal
        } else if (layoutManager.isBookPlanTextModule() && pageIndex == 1) {
            // no typeface for the title
            style.typefaceOrdinal = null
        } else {
            // Outside the heading and title cases, only book text modules use the style's typeface
            // resource. Other modules get none.
            style.typefaceOrdinal = if (layoutManager.isBookTextModule()) style.typeFaceResInt else null
        }

        return style
    }

    // Only a block tag with buffered elements produces a paragraph. Closing an inline tag, or a
    // block that stayed empty, leaves the buffers untouched.
    private fun flushParagraph(tetrisTag: TetrisTag) {
        // flush the collected content of a block into a paragraph
        val elements = charElements
        if (tetrisTag.block
                && elements != null
                && elements.isNotEmpty()) {

            // The paragraph keeps the buffered lists themselves. The parser then drops its
            // references, so later text cannot change them.
            val paragraph = Paragraph(
                    context,
                    elements,
                    spans,
                    listeningSpans,
                    tetrisTag.padding,
                    tagStack.toList(), // toList is a shallow copy
                    moduleConfig = meta.moduleConfig
            ).apply {
                // Measuring and laying out against the shared cursor positions the paragraph at
                // the current top, inside the enclosing margins.
                onMeasure(textPaint, meta.pageSize, pageRect)
                onLayout(pageRect)
            }
            paragraphs.add(paragraph)
            if (!listeningSpans.isNullOrEmpty()) {
                // A sentence span that is still open when the block ends is closed at the end of
                // this block's elements.
                listeningSpans?.safeLast()?.also { it.to = charElements!!.size }
            }
            // After the flush there is no buffer, so text arriving before the next block opens
            // creates no elements.
            listeningSpans = null
            charElements = null
            spans = null
        }
    }

    override fun createElementNode(tag: Tag): Element {
        return (super.createElementNode(tag) as Element).apply {
            // The element just created is recorded so that TetrisTagFactory can receive it for the
            // tag now being processed.
            currentElement = this
        }
    }

    companion object
}
